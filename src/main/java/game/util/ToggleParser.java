/*
 * Maps always, in any case, to 1, other text to 0, and null to defaultValue.
 */
package game.util;

public class ToggleParser {
	
	public static byte parseToggle(String value, byte defaultValue) {
		
		if( value == null ) {
			return defaultValue;
		}

		if(value.equalsIgnoreCase("always"))
		{
			return 1;
		}

		return 0;
	}
}
