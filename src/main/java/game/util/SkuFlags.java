/*
 * Builds a SKU bitmask from space-separated words: premium sets bit 0x1 and none adds nothing.
 */
package game.util;

public class SkuFlags {

	public static int parseSkuFlags(String arglist) {
		
		// split the input by space
		String[] args = arglist.split(" ");
		int code = 0;
				
		for( String a : args) {
			
			if( a.equalsIgnoreCase("premium")) {
				code = (int)(code | 0x1);
			}
			else if( a.equalsIgnoreCase("none") ) {
			}
			else {
				// Any other token, including empty input, throws.
				throw new IllegalStateException(a + " is not a valid SKU.");
			}
		}

		return code;
	}

}
