/*
 * Converts terrain names into bit flags and tests flag sets for overlap. Each of six names owns
 * one bit from 0x1 to 0x20. parseTerrain maps a single name, parseTerrains ORs a list, and
 * intersects or its alias hasFlag checks bits against a mask.
 */
package game.util;

public class TerrainFlags {
	
	// return true if the two flag sets share any bit
	public static boolean intersects( int cell, int flags) {
		// Only a positive AND counts, so overlap confined to bit 31 gives a negative result and
		// returns false.
		return ((cell & flags) > 0);
	}

	public static int parseTerrain(String text, int defaultval) {
		
		if( (text == null) || (text.isEmpty()) ) {
			return defaultval;
		}

		if( "water".equalsIgnoreCase(text)) {
			return 0x1;
		}
		else if("land".equalsIgnoreCase(text)) {
			return 0x2;
		}
		else if("sand".equalsIgnoreCase(text)) {
			return 0x4;
		}
		else if("sea".equalsIgnoreCase(text)) {
			return 0x8;
		}	
		else if("ground".equalsIgnoreCase(text)) {
			return 0x10;
		}	
		else if("field".equalsIgnoreCase(text)) {
			return 0x20;
		}	

		// Unknown text gives 0, unlike null or empty text, which gives defaultval.
		return 0;
	}
	
	public static int parseTerrains(String terrainlist, int defaultval) {
		
		if(terrainlist == null || terrainlist.isEmpty() ) {
			return defaultval;
		}

		// split the terrains by space
		int code = 0;
		int i;
		String[] terrains = terrainlist.split(" ");
		// Unknown names add nothing, so "water sand" gives 0x1 | 0x4 = 0x5.
		for( i=0; i<terrains.length; i++) {
			
			String terrain = terrains[i];
	
			if( terrain.equalsIgnoreCase("water")) {
				code = (int) (code | 0x1);
			}
			else if( terrain.equalsIgnoreCase("land")) {
				code = (int) (code | 0x2);
			}
			else if( terrain.equalsIgnoreCase("sand")) {
				code = (int) (code | 0x4);
			}
			else if( terrain.equalsIgnoreCase("sea")) {
				code = (int) (code | 0x8);
			}
			else if( terrain.equalsIgnoreCase("ground")) {
				code = (int) (code | 0x10);
			}
			else if( terrain.equalsIgnoreCase("field")) {
				code = (int) (code | 0x20);
			}
		}
		
		return code;
	}

	/** The name entity2 uses for intersects. */
	public static boolean hasFlag(int cell, int flags) {
		return intersects(cell, flags);
	}
}
