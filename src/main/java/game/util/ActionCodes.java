/*
 * Translates numeric action codes to upper-case names and parses space-separated action names back
 * into byte codes. actionName is a switch over the code. parseActions splits its input and tests
 * each token against a chain of case-insensitive comparisons, collecting the codes in input order.
 * The two tables are kept by hand and do not spell every action the same way, so a change to one
 * needs a matching change in the other.
 */
package game.util;

import java.util.ArrayList;

public class ActionCodes {

	/**
	 * Codes with no case, such as 23, 26, 28, 29, 33 or any negative value, fall to the default
	 * and read as NONE, the same name as code 0.
	 */
	public static String actionName(int type) {
		
		switch(type) {
		
			case   0: return "NONE";
			case   1: return "CRAFT";
			case   2: return "SWITCH";
			case   3: return "VIEW";
			case   4: return "ROTATE";
			case   5: return "EXTRACT";
			case   6: return "STASH";
			case   7: return "STRIP";
			case   8: return "EQUIP";
			case   9: return "ATTACK";
			case  10: return "HIT";
			case  11: return "DROP";
			case  12: return "PICK";
			case  13: return "CONSUME";
			case  14: return "DEAD";
			case  15: return "HEAL";
			case  16: return "DENIED";
			case  17: return "RESPAWN";
			case  18: return "CRAFTED";
			case  19: return "MODIFY";
			case  20: return "RENAME";
			case  21: return "COMPLETED";
			case  22: return "STUCK";
			case  24: return "FAILED";
			case  25: return "DRAG";
			// The parser expects the token PURCHASE for this code, not this name.
			case  27: return "PURCHASE_SUCCESS";
			// Codes 30 to 32 are returned with underscores, but the parser only accepts
			// WAVECOMPLETE, GAMESTART and GAMEOVERWIN, so these names do not parse back to their
			// codes.
			case  30: return "WAVE_COMPLETE";
			case  31: return "GAME_START";
			case  32: return "GAME_OVER_WIN";
			case  34: return "RANKED";
			case  35: return "LINK";
			case  36: return "ENTER";
			case  37: return "SWING";
			case  38: return "UNAUTHORIZED";
			case  39: return "SHIELDED";
			case  40: return "TEAM_REQUIRED";
			default: return "NONE";
		}
	}

	/**
	 * Splitting on a single space means repeated or leading spaces yield empty tokens, which match
	 * no name and are skipped. Unknown tokens, including NONE, are also dropped without error, and
	 * a repeated name adds its code again. For example, "pick  Drop pick" gives [12, 11, 12].
	 */
	public static ArrayList<Byte> parseActions(String args) {
		
		// split the input by space
		String[] arglist = args.split(" ");
		
		ArrayList<Byte> codes = new ArrayList<Byte>();
		
		for(String a : arglist) {
			
			// Branch order does not matter, since equalsIgnoreCase needs the whole token to match,
			// so CRAFT and CRAFTED never collide.
			if( a.equalsIgnoreCase("CRAFT")) {
				codes.add( Byte.valueOf((byte)1 ));
			}
			else if( a.equalsIgnoreCase("PICK") ) {
				codes.add( Byte.valueOf( (byte)12 ));
			}
			else if( a.equalsIgnoreCase("SWITCH") ) {
				codes.add( Byte.valueOf( (byte)2 ) );
			}
			else if( a.equalsIgnoreCase("VIEW" ) ) {
				codes.add( Byte.valueOf( (byte)3 ) );
			}
			else if( a.equalsIgnoreCase("ROTATE")) {
				codes.add( Byte.valueOf( (byte)4 ));
			}
			else if( a.equalsIgnoreCase("EXTRACT")) {
				codes.add( Byte.valueOf( (byte)5 ));
			}
			else if( a.equalsIgnoreCase("STASH")) {
				codes.add( Byte.valueOf( (byte)6 ));
			}
			else if( a.equalsIgnoreCase("STRIP")) {
				codes.add( Byte.valueOf( (byte)7 ));
			}
			else if( a.equalsIgnoreCase("EQUIP")) {
				codes.add( Byte.valueOf( (byte)8 ));
			}
			else if( a.equalsIgnoreCase("ATTACK")) {
				codes.add( Byte.valueOf( (byte)9 ));
			}
			else if( a.equalsIgnoreCase("HIT")) {
				codes.add( Byte.valueOf( (byte)10 ));
			}
			else if( a.equalsIgnoreCase("DROP")) {
				codes.add( Byte.valueOf( (byte) 11 ));
			}
			else if( a.equalsIgnoreCase("CONSUME")) {
				codes.add( Byte.valueOf( (byte) 13 ));
			}
			else if( a.equalsIgnoreCase("DEAD")) {
				codes.add( Byte.valueOf( (byte) 14 ));
			}
			else if( a.equalsIgnoreCase("HEAL")) {
				codes.add( Byte.valueOf( (byte) 15 ));
			}
			else if( a.equalsIgnoreCase("DENIED")) {
				codes.add( Byte.valueOf( (byte) 16 ));
			}
			else if( a.equalsIgnoreCase("RESPAWN")) {
				codes.add( Byte.valueOf( (byte) 17 ));
			}
			else if( a.equalsIgnoreCase("CRAFTED")) {
				codes.add( Byte.valueOf( (byte) 18 ));
			}
			else if( a.equalsIgnoreCase("MODIFY")) {
				codes.add( Byte.valueOf( (byte) 19 ));
			}
			else if( a.equalsIgnoreCase("RENAME")) {
				codes.add( Byte.valueOf( (byte) 20 ));
			}
			else if( a.equalsIgnoreCase("COMPLETED")) {
				codes.add( Byte.valueOf( (byte) 21 ));
			}
			else if( a.equalsIgnoreCase("STUCK")) {
				codes.add( Byte.valueOf( (byte) 22 ));
			}
			else if( a.equalsIgnoreCase("FAILED")) {
				codes.add( Byte.valueOf( (byte) 24 ));
			}
			else if( a.equalsIgnoreCase("DRAG")) {
				codes.add( Byte.valueOf( (byte) 25 ));
			}
			else if( a.equalsIgnoreCase("PURCHASE")) {
				codes.add( Byte.valueOf( (byte) 27 ));
			}
			else if( a.equalsIgnoreCase("WAVESTART")) {
				// WAVESTART yields 33, a code actionName has no case for, so it reads back as
				// NONE.
				codes.add( Byte.valueOf( (byte) 33 ));
			}
			else if( a.equalsIgnoreCase("WAVECOMPLETE")) {
				codes.add( Byte.valueOf( (byte) 30 ));
			}	
			else if( a.equalsIgnoreCase("GAMEOVERWIN")) {
				codes.add( Byte.valueOf( (byte) 32 ));
			}
			else if( a.equalsIgnoreCase("GAMESTART")) {
				codes.add( Byte.valueOf( (byte) 31 ));
			}
			else if( a.equalsIgnoreCase("RANKED")) {
				codes.add( Byte.valueOf( (byte) 34 ));
			}
			else if( a.equalsIgnoreCase("LINK")) {
				codes.add( Byte.valueOf( (byte) 35 ));
			}
			else if( a.equalsIgnoreCase("ENTER")) {
				codes.add( Byte.valueOf( (byte) 36 ));
			}
			else if( a.equalsIgnoreCase("SWING")) {
				codes.add( Byte.valueOf( (byte) 37 ));
			}
			else if( a.equalsIgnoreCase("UNAUTHORIZED")) {
				codes.add( Byte.valueOf( (byte) 38 ));
			}
			else if( a.equalsIgnoreCase("SHIELDED")) {
				codes.add( Byte.valueOf( (byte) 39 ));
			}
			else if( a.equalsIgnoreCase("TEAM_REQUIRED")) {
				codes.add( Byte.valueOf( (byte) 40 ));
			}
		}
		
		// The list is empty when no token matched.
		return codes;
	}

}
