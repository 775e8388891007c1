/*
 * Checks calc's static astronomy fields against a known example and checks its angle reductions at
 * their edges. Each test first runs _process_globals to reset calc's state. Results are read from
 * public static fields rather than from return values, so the order of the calls is part of each
 * test.
 */
package galvetix.odometer_widget;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.JulianFields;

/** calc's astronomy against published figures. */
public class CalcTest {
	@Before
	public void processGlobals() throws Exception {
		calc._process_globals();
	}

	@Test
	public void julianDateComesFromTheClock() throws Exception {
		// The null is the BA argument. The sub sets _jd from the current UTC time.
		calc._juliandate(null);
		// The Julian day number starts at noon, so JD + 0.5 floors to today's number.
		assertEquals(LocalDate.now(ZoneOffset.UTC).getLong(JulianFields.JULIAN_DAY), Math.floor(calc._jd + 0.5), 0);
	}

	@Test
	public void moonFiguresFor1992April12() throws Exception {
		// Meeus, Astronomical Algorithms, examples 47.a and 48.a: at JD 2448724.5 the Moon's longitude is
		// 133.163 degrees, its distance 368,409.7 km (parallax 0.99199 degrees) and 67.86% of it is lit.
		calc._juliandate(null);
		// _juliandate runs first and _jd is overwritten only after it, so the example's date
		// replaces the clock's value before the longitudes are computed.
		calc._jd = 2448724.5;
		calc._sunlongitude(null);
		// The Sun's longitude is computed before the Moon's, because the Moon's figures, such as
		// illumination and age, are checked only after both.
		calc._moonlongitude(null);
		// _l_moon is only compared in degrees after multiplying by _rad.
		assertEquals(133.163, calc._l_moon * calc._rad, 0.05);
		assertEquals(368409.7, calc._r_moon, 100);
		assertEquals(67.86, calc._illum, 0.5);
		// An elongation of 110.8 degrees is 110.8 / 360 of a 29.53-day month.
		assertEquals(9.09, calc._mage, 0.05);
		// 2 * 0.272493 * 0.99199 degrees = 32.44'
		assertEquals(32.44, calc._sd_moon, 0.05);
		// -12.73 + 0.026 * 69.2 + 4e-9 * 69.2^4 at a phase angle of 69.2 degrees
		assertEquals(-10.84, calc._mv_moon, 0.05);
	}

	@Test
	public void angleReductionsAtTheirEdges() throws Exception {
		// The results stay in [0, 360): -30 + 360 = 330, 725 - 2 * 360 = 5, and 360 wraps to 0,
		// not 360. _pai does the same over [0, 2π).
		assertEquals(330, calc._ang(null, -30), 1e-9);
		assertEquals(5, calc._ang(null, 725), 1e-9);
		assertEquals(0, calc._ang(null, 360), 1e-9);
		assertEquals(3 * Math.PI / 2, calc._pai(null, -Math.PI / 2), 1e-9);
		assertEquals(0, calc._pai(null, 2 * Math.PI), 1e-9);
	}
}
