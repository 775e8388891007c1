/*
 * Computes the Moon's and Sun's ecliptic longitudes for the current device time with truncated
 * trigonometric series. From these it derives the Moon's phase angle, illumination percentage,
 * distance, apparent size and a brightness value, and picks a phase image. Results are kept in
 * static fields that callers read afterwards; the String methods only return an empty string.
 * _process_globals must run first, then _juliandate, _sunlongitude and _moonlongitude in that
 * order, because each reads fields the previous one wrote. _setmoonorientation reads _mage, so it
 * comes last.
 */
package galvetix.odometer_widget;

import android.graphics.Rect;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class calc {
    private static calc mostCurrent = new calc();
    public static Object getObject() {
        // The module has only static members, so there is no object to return and any request for
        // one fails.
        throw new RuntimeException("Code module does not support this method.");
    }
    /**
     * Degrees per radian once _process_globals has run. It stays zero until then, and every
     * division by it before that gives infinities or NaN.
     */
    public static double _rad = 0.0d;
    public static double _pi2 = 0.0d;
    /**
     * Written by _juliandate and read by both longitude methods, so it must be refreshed before
     * them.
     */
    public static double _jd = 0.0d;
    /**
     * Radians in [0, 2π), written by _sunlongitude. _moonlongitude reads it to get the elongation.
     */
    public static double _l_sun = 0.0d;
    public static double _l_moon = 0.0d;
    public static double _b_moon = 0.0d;
    public static double _p_moon = 0.0d;
    public static double _r_moon = 0.0d;
    /**
     * Holds radians in [0, 2π) after _pai. It is then rescaled in place to a value from 0 up to
     * about 29.53, whose whole part names the phase image.
     */
    public static double _mage = 0.0d;
    public static double _mv_moon = 0.0d;
    /**
     * Phase angle in degrees, from 0 to 180.
     */
    public static double _ph = 0.0d;
    public static double _illum = 0.0d;
    public static double _sd_moon = 0.0d;
    /**
     * Created in _process_globals and reloaded on every _setmoonorientation call. It may be handed
     * straight back to callers, so a later call replaces what they hold.
     */
    public static CanvasWrapper.BitmapWrapper _bmpphase = null;
    public Common __c = null;
    public main _main = null;
    public widget _widget = null;

    // Reduces an angle in degrees to the range [0, 360).
    public static double _ang(BA ba, double _x) throws Exception {
        // Floor keeps negative input in range. For example, -30 gives -30 - (-1 × 360) = 330, and
        // 725 gives 725 - 720 = 5.
        return _x - (Common.Floor(_x / 360.0d) * 360.0d);
    }

    // Julian date derived from the current time in Unix milliseconds.
    public static String _juliandate(BA ba) throws Exception {
        double _unix_time = DateTime.getNow();
        // There are 86,400,000 ms per day, so a Unix time of 0 gives 2440587.5.
        _jd = (_unix_time / 86400000.0d) + 2440587.5d;
        return "";
    }

    public static String _moonlongitude(BA ba) throws Exception {
        // Julian centuries from day 2451545.0, with a fixed offset of 0.00074074 day added. In
        // each term below, the argument is built in degrees and divided by _rad before Cos, and
        // the amplitude is in degrees.
        double _jc = ((_jd - 2451545.0d) + 0.00074074d) / 36525.0d;
        _l_moon = 218.3166d + (481267.8811d * _jc) + ((-0.0015d) * _jc * _jc);
        _l_moon += 6.2888d * Common.Cos(((477198.868d * _jc) + 44.963d) / _rad);
        _l_moon += 1.274d * Common.Cos(((413335.35d * _jc) + 10.74d) / _rad);
        _l_moon += 0.6583d * Common.Cos(((890534.22d * _jc) + 145.7d) / _rad);
        _l_moon += 0.2136d * Common.Cos(((954397.74d * _jc) + 179.93d) / _rad);
        _l_moon += 0.1851d * Common.Cos(((35999.05d * _jc) + 87.53d) / _rad);
        _l_moon += 0.1144d * Common.Cos(((966404.0d * _jc) + 276.5d) / _rad);
        _l_moon += 0.0588d * Common.Cos(((63863.5d * _jc) + 124.2d) / _rad);
        _l_moon += 0.0571d * Common.Cos(((377336.3d * _jc) + 13.2d) / _rad);
        _l_moon += 0.0533d * Common.Cos(((1367733.1d * _jc) + 280.7d) / _rad);
        _l_moon += 0.0458d * Common.Cos(((854535.2d * _jc) + 148.2d) / _rad);
        _l_moon += 0.0409d * Common.Cos(((441199.8d * _jc) + 47.4d) / _rad);
        _l_moon += 0.0347d * Common.Cos(((445267.1d * _jc) + 27.9d) / _rad);
        _l_moon += 0.0304d * Common.Cos(((513197.9d * _jc) + 222.5d) / _rad);
        _l_moon += 0.0154d * Common.Cos(((75870.0d * _jc) + 41.0d) / _rad);
        _l_moon += 0.0125d * Common.Cos(((1443603.0d * _jc) + 52.0d) / _rad);
        _l_moon += 0.011d * Common.Cos(((489205.0d * _jc) + 142.0d) / _rad);
        _l_moon += 0.0107d * Common.Cos(((1303870.0d * _jc) + 246.0d) / _rad);
        _l_moon += 0.01d * Common.Cos(((1431597.0d * _jc) + 315.0d) / _rad);
        _l_moon += 0.0085d * Common.Cos(((826671.0d * _jc) + 111.0d) / _rad);
        _l_moon += 0.0079d * Common.Cos(((449334.0d * _jc) + 188.0d) / _rad);
        _l_moon += 0.0068d * Common.Cos(((926533.0d * _jc) + 323.0d) / _rad);
        _l_moon += 0.0052d * Common.Cos(((31932.0d * _jc) + 107.0d) / _rad);
        _l_moon += 0.005d * Common.Cos(((481266.0d * _jc) + 205.0d) / _rad);
        _l_moon += 0.004d * Common.Cos(((1331734.0d * _jc) + 283.0d) / _rad);
        _l_moon += 0.004d * Common.Cos(((1844932.0d * _jc) + 56.0d) / _rad);
        _l_moon += 0.004d * Common.Cos(((133.0d * _jc) + 29.0d) / _rad);
        _l_moon += 0.0038d * Common.Cos(((1781068.0d * _jc) + 21.0d) / _rad);
        _l_moon += 0.0037d * Common.Cos(((541062.0d * _jc) + 259.0d) / _rad);
        _l_moon += 0.0028d * Common.Cos(((1934.0d * _jc) + 145.0d) / _rad);
        _l_moon += 0.0027d * Common.Cos(((918399.0d * _jc) + 182.0d) / _rad);
        _l_moon += 0.0026d * Common.Cos(((1379739.0d * _jc) + 17.0d) / _rad);
        _l_moon += 0.0024d * Common.Cos(((99863.0d * _jc) + 122.0d) / _rad);
        _l_moon += 0.0023d * Common.Cos(((922466.0d * _jc) + 163.0d) / _rad);
        _l_moon += 0.0022d * Common.Cos(((818536.0d * _jc) + 151.0d) / _rad);
        _l_moon += 0.0021d * Common.Cos(((990397.0d * _jc) + 357.0d) / _rad);
        _l_moon += 0.0021d * Common.Cos(((71998.0d * _jc) + 85.0d) / _rad);
        _l_moon += 0.0021d * Common.Cos(((341337.0d * _jc) + 16.0d) / _rad);
        _l_moon += 0.0018d * Common.Cos(((401329.0d * _jc) + 274.0d) / _rad);
        _l_moon += 0.0016d * Common.Cos(((1856938.0d * _jc) + 152.0d) / _rad);
        _l_moon += 0.0012d * Common.Cos(((1267871.0d * _jc) + 249.0d) / _rad);
        _l_moon += 0.0011d * Common.Cos(((1920802.0d * _jc) + 186.0d) / _rad);
        _l_moon += 0.0009d * Common.Cos(((858602.0d * _jc) + 129.0d) / _rad);
        _l_moon += 0.0008d * Common.Cos(((1403732.0d * _jc) + 98.0d) / _rad);
        _l_moon += 0.0007d * Common.Cos(((790672.0d * _jc) + 114.0d) / _rad);
        _l_moon += 0.0007d * Common.Cos(((405201.0d * _jc) + 50.0d) / _rad);
        _l_moon += 0.0007d * Common.Cos(((485333.0d * _jc) + 186.0d) / _rad);
        _l_moon += 0.0007d * Common.Cos(((27864.0d * _jc) + 127.0d) / _rad);
        _l_moon += 0.0006d * Common.Cos(((111869.0d * _jc) + 38.0d) / _rad);
        _l_moon += 0.0006d * Common.Cos(((2258267.0d * _jc) + 156.0d) / _rad);
        _l_moon += 0.0005d * Common.Cos(((1908795.0d * _jc) + 90.0d) / _rad);
        _l_moon += 0.0005d * Common.Cos(((1745069.0d * _jc) + 24.0d) / _rad);
        _l_moon += 0.0005d * Common.Cos(((509131.0d * _jc) + 242.0d) / _rad);
        _l_moon += 0.0004d * Common.Cos(((39871.0d * _jc) + 223.0d) / _rad);
        _l_moon += 0.0004d * Common.Cos(((12006.0d * _jc) + 187.0d) / _rad);
        // Converts the summed degrees to radians and reduces the result modulo 2π.
        _l_moon /= _rad;
        _l_moon -= Common.Floor(_l_moon / _pi2) * _pi2;
        if (_l_moon < 0.0d) {
            _l_moon += _pi2;
        }
        // Base value of the parallax in degrees, refined by its own cosine series in the same form
        // as the longitude series.
        _p_moon = 0.950725d;
        _p_moon += 0.05182d * Common.Cos(((477198.868d * _jc) + 134.963d) / _rad);
        _p_moon += 0.00953d * Common.Cos(((413335.35d * _jc) + 100.74d) / _rad);
        _p_moon += 0.007842d * Common.Cos(((890534.22d * _jc) + 235.7d) / _rad);
        _p_moon += 0.002824d * Common.Cos(((954397.74d * _jc) + 269.93d) / _rad);
        _p_moon += 8.58E-4d * Common.Cos(((1367733.1d * _jc) + 10.7d) / _rad);
        _p_moon += 5.31E-4d * Common.Cos(((854535.2d * _jc) + 238.2d) / _rad);
        _p_moon += 4.0E-4d * Common.Cos(((377336.3d * _jc) + 103.2d) / _rad);
        _p_moon += 3.19E-4d * Common.Cos(((441199.8d * _jc) + 137.4d) / _rad);
        _p_moon += 2.71E-4d * Common.Cos(((445267.0d * _jc) + 118.0d) / _rad);
        _p_moon += 2.63E-4d * Common.Cos(((513198.0d * _jc) + 312.0d) / _rad);
        _p_moon += 1.97E-4d * Common.Cos(((489205.0d * _jc) + 232.0d) / _rad);
        _p_moon += 1.73E-4d * Common.Cos(((1431597.0d * _jc) + 45.0d) / _rad);
        _p_moon += 1.67E-4d * Common.Cos(((1303870.0d * _jc) + 336.0d) / _rad);
        _p_moon += 1.11E-4d * Common.Cos(((35999.0d * _jc) + 178.0d) / _rad);
        _p_moon += 1.03E-4d * Common.Cos(((826671.0d * _jc) + 201.0d) / _rad);
        _p_moon += 8.4E-5d * Common.Cos(((63864.0d * _jc) + 214.0d) / _rad);
        _p_moon += 8.3E-5d * Common.Cos(((926533.0d * _jc) + 53.0d) / _rad);
        _p_moon += 7.8E-5d * Common.Cos(((1844932.0d * _jc) + 146.0d) / _rad);
        _p_moon += 7.8E-5d * Common.Cos(((1781068.0d * _jc) + 111.0d) / _rad);
        _p_moon += 6.4E-5d * Common.Cos(((1331734.0d * _jc) + 13.0d) / _rad);
        _p_moon += 6.3E-5d * Common.Cos(((449334.0d * _jc) + 278.0d) / _rad);
        _p_moon += 4.1E-5d * Common.Cos(((481266.0d * _jc) + 295.0d) / _rad);
        _p_moon += 3.4E-5d * Common.Cos(((918399.0d * _jc) + 272.0d) / _rad);
        _p_moon += 3.3E-5d * Common.Cos(((541062.0d * _jc) + 349.0d) / _rad);
        _p_moon += 3.1E-5d * Common.Cos(((922466.0d * _jc) + 253.0d) / _rad);
        _p_moon += 3.0E-5d * Common.Cos(((75870.0d * _jc) + 131.0d) / _rad);
        _p_moon += 2.9E-5d * Common.Cos(((990397.0d * _jc) + 87.0d) / _rad);
        _p_moon += 2.6E-5d * Common.Cos(((818536.0d * _jc) + 241.0d) / _rad);
        _p_moon += 2.3E-5d * Common.Cos(((553069.0d * _jc) + 266.0d) / _rad);
        _p_moon += 1.9E-5d * Common.Cos(((1267871.0d * _jc) + 339.0d) / _rad);
        _p_moon += 1.3E-5d * Common.Cos(((1403732.0d * _jc) + 188.0d) / _rad);
        _p_moon += 1.3E-5d * Common.Cos(((341337.0d * _jc) + 106.0d) / _rad);
        _p_moon += 1.3E-5d * Common.Cos(((401329.0d * _jc) + 4.0d) / _rad);
        _p_moon += 1.2E-5d * Common.Cos(((2258267.0d * _jc) + 246.0d) / _rad);
        _p_moon += 1.1E-5d * Common.Cos(((1908795.0d * _jc) + 180.0d) / _rad);
        _p_moon += 1.1E-5d * Common.Cos(((858602.0d * _jc) + 219.0d) / _rad);
        _p_moon += 1.0E-5d * Common.Cos(((1745069.0d * _jc) + 114.0d) / _rad);
        _p_moon /= _rad;
        // For example, the base 0.950725° is about 0.016593 rad, whose sine is about 0.016592.
        // 6378.14 / 0.016592 ≈ 384,400, in the units of 6378.14.
        _r_moon = 6378.14d / Common.Sin(_p_moon);
        // Uses whatever _l_sun holds, which is zero or stale unless _sunlongitude ran after the
        // latest _juliandate.
        _mage = _pai(ba, _l_moon - _l_sun);
        // ACos(Cos(x)) folds the elongation into [0°, 180°]. For example, 270° becomes 90°.
        _ph = Common.ACos(Common.Cos(_mage)) * _rad;
        // Elongation 0° gives 0%, 90° gives 50% and 180° gives 100%.
        _illum = 0.5d * (1.0d - Common.Cos(_ph / _rad)) * 100.0d;
        // With _mage in [0, 2π), dividing by 0.21276871 gives [0, about 29.53). Its floor is
        // therefore 0 to 29, which matches the asset names loaded in _setmoonorientation.
        _mage /= 0.21276871038558d;
        // Parallax radians × _rad gives degrees, × 60 gives arcminutes, and the result is doubled.
        _sd_moon = 0.272493d * _p_moon * 60.0d * _rad * 2.0d;
        double _inc = 180.0d - _ph;
        // At a phase angle of 180, _inc is 0 and the result is -12.73. At 90, it is 90⁴ × 4e-9 ≈
        // 0.262 plus -12.73 + 2.34, about -10.13.
        _mv_moon = ((_inc * ((_inc * _inc) * _inc)) * 4.0E-9d) + ((-12.73d) + (0.026d * Common.Abs(180.0d - _ph)));
        return "";
    }

    // Reduces an angle in radians to the range [0, 2*pi).
    public static double _pai(BA ba, double _theta) throws Exception {
        // For example, -1 gives -1 + 2π ≈ 5.283, and 7 gives 7 - 2π ≈ 0.717.
        return _theta - (Common.Floor(_theta / _pi2) * _pi2);
    }

    /**
     * Sets the two constants and clears every result. Calling it again discards computed values
     * and gives _bmpphase a new wrapper.
     */
    public static String _process_globals() throws Exception {
        _rad = 0.0d;
        _rad = 57.29577951308232d;
        _pi2 = 0.0d;
        _pi2 = 6.283185307179586d;
        _jd = 0.0d;
        _l_sun = 0.0d;
        _l_moon = 0.0d;
        _b_moon = 0.0d;
        _p_moon = 0.0d;
        _r_moon = 0.0d;
        _mage = 0.0d;
        _mv_moon = 0.0d;
        _ph = 0.0d;
        _illum = 0.0d;
        _sd_moon = 0.0d;
        _bmpphase = new CanvasWrapper.BitmapWrapper();
        return "";
    }

    public static CanvasWrapper.BitmapWrapper _setmoonorientation(BA ba, boolean _bsouth) throws Exception {
        CanvasWrapper.BitmapWrapper _bmpreturn;
        CanvasWrapper _cnv = new CanvasWrapper();
        CanvasWrapper.RectWrapper _rect = new CanvasWrapper.RectWrapper();
        CanvasWrapper.BitmapWrapper _bmp = new CanvasWrapper.BitmapWrapper();
        // Scratch 76×76 dip bitmap, which only the rotated path draws into.
        _bmp.InitializeMutable(Common.DipToCurrent(76), Common.DipToCurrent(76));
        // Loads the asset named by the whole part of _mage. For example, 14.7 gives image 14. This
        // needs _moonlongitude to have run, or _mage is still 0.
        _bmpphase.Initialize(File.getDirAssets(), BA.NumberToString(Common.Floor(_mage)) + ".png");
        if (_bsouth) {
            // The south path draws the phase image turned by -180 degrees into the scratch bitmap.
            // A null source rectangle takes the whole image, scaled to fill the 76 dip square. It
            // returns the canvas bitmap rather than the shared _bmpphase.
            _cnv.Initialize2(_bmp.getObject());
            _rect.Initialize(0, 0, Common.DipToCurrent(76), Common.DipToCurrent(76));
            _cnv.DrawBitmapRotated(_bmpphase.getObject(), (Rect) Common.Null, _rect.getObject(), -180.0f);
            _bmpreturn = _cnv.getBitmap();
        } else {
            // The north path returns the shared _bmpphase object itself, unrotated.
            _bmpreturn = _bmpphase;
        }
        return _bmpreturn;
    }

    public static String _sunlongitude(BA ba) throws Exception {
        // Unlike the moon code, this divides by 365.25, so _jy is in Julian years. The
        // coefficient 360.00769 is degrees per such year.
        double _jy = ((_jd - 2451545.0d) + 0.00074074d) / 365.25d;
        // Linear mean longitude in degrees, then sine corrections. Each argument is in degrees and
        // converted to radians before Sin.
        _l_sun = 280.4603d + (360.00769d * _jy);
        // The amplitude of this largest term shrinks slightly over time, by 5e-5 degrees per unit
        // of _jy.
        _l_sun += (1.9146d - (5.0E-5d * _jy)) * Common.Sin(((359.991d * _jy) + 357.538d) / _rad);
        _l_sun += 0.02d * Common.Sin(((_jy * 719.981d) + 355.05d) / _rad);
        _l_sun += 0.0048d * Common.Sin(((19.341d * _jy) + 234.95d) / _rad);
        _l_sun += 0.002d * Common.Sin(((329.64d * _jy) + 247.1d) / _rad);
        _l_sun += 0.0018d * Common.Sin(((_jy * 4452.67d) + 297.8d) / _rad);
        _l_sun += 0.0018d * Common.Sin(((0.2d * _jy) + 251.3d) / _rad);
        _l_sun += 0.0015d * Common.Sin(((450.37d * _jy) + 343.2d) / _rad);
        _l_sun += 0.0013d * Common.Sin(((_jy * 225.18d) + 81.4d) / _rad);
        _l_sun += 8.0E-4d * Common.Sin(((659.29d * _jy) + 132.5d) / _rad);
        _l_sun += 7.0E-4d * Common.Sin(((90.38d * _jy) + 153.3d) / _rad);
        _l_sun += 7.0E-4d * Common.Sin(((30.35d * _jy) + 206.8d) / _rad);
        _l_sun += 6.0E-4d * Common.Sin(((_jy * 337.18d) + 29.8d) / _rad);
        _l_sun += 5.0E-4d * Common.Sin(((_jy * 1.5d) + 207.4d) / _rad);
        _l_sun += 5.0E-4d * Common.Sin(((22.81d * _jy) + 291.2d) / _rad);
        _l_sun += 4.0E-4d * Common.Sin(((315.56d * _jy) + 234.9d) / _rad);
        _l_sun += 4.0E-4d * Common.Sin(((299.3d * _jy) + 157.3d) / _rad);
        _l_sun += 4.0E-4d * Common.Sin(((_jy * 720.02d) + 21.1d) / _rad);
        _l_sun += 3.0E-4d * Common.Sin(((_jy * 1079.97d) + 352.5d) / _rad);
        _l_sun += 3.0E-4d * Common.Sin(((_jy * 44.43d) + 329.7d) / _rad);
        // Reduces the total to [0, 360) degrees before conversion, so the result lands in [0, 2π).
        _l_sun = _ang(ba, _l_sun) / _rad;
        return "";
    }
}
