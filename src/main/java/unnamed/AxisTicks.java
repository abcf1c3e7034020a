package unnamed;

/**
 * Places the ticks of a numeric axis at round values (1, 2 or 5 times a power of ten of the unit).
 */
final class AxisTicks {

	/**
	 * Ticks between min and max, at least minSpacing pixels apart; value v is drawn at
	 * offset + (v - min) / unitsPerPixel, and ticks beyond width pixels are left out.
	 */
	static double[] ticks(double minSpacing, double min, double max, double unit, double unitsPerPixel, double offset, int width) {
		// The floor of MIN_NORMAL keeps log10 finite when the spacing or the scale is zero.
		double least = Math.max(minSpacing * unitsPerPixel, Double.MIN_NORMAL);
		// For least 0.037 and unit 1, the step starts at 0.01, and the loop below raises it to
		// 0.05.
		double step = unit * Math.pow(10, Math.floor(Math.log10(least / unit)));
		for (int f : new int[] {1, 2, 5, 10}) {
			if (step * f >= least) {
				step *= f;
				break;
			}
		}
		double last = Math.min(max, min + (width - offset) * unitsPerPixel);
		double first = Math.ceil(min / step) * step;
		// The 1e-9 slack keeps a last tick that lands on last despite rounding error.
		int count = last < first ? 0 : (int)Math.floor((last - first) / step + 1e-9) + 1;
		// Rounded to the step's decimals, so 3 steps of 0.1 give 0.3.
		double scale = Math.pow(10, Math.max(0, 1 - Math.floor(Math.log10(step))));
		double[] result = new double[count];
		for (int i = 0; i < count; i++) {
			result[i] = Math.round((first + i * step) * scale) / scale;
		}
		return result;
	}
}
