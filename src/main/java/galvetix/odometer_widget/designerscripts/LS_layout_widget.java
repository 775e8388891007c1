/*
 * Scales the widget layout's views at a fixed rate of 0.3; both entry points do the same scaling.
 */
package galvetix.odometer_widget.designerscripts;

import anywheresoftware.b4a.keywords.LayoutBuilder;

import java.util.LinkedHashMap;

public class LS_layout_widget {

public static void LS_320x480_1(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
// Sets the rate before scaleAll so the scaling uses 0.3.
LayoutBuilder.setScaleRate(0.3d);
LayoutBuilder.scaleAll(views);
}


/**
 * Same steps as LS_320x480_1, so both give the same result.
 */
public static void LS_general(LinkedHashMap<String, LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) {
LayoutBuilder.setScaleRate(0.3d);
LayoutBuilder.scaleAll(views);
}

}
