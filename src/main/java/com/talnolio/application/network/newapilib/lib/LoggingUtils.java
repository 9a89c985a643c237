/*
 * Formats a parameter map as a multi-line log string, one entry per line: raw key = value pairs,
 * or only the keys rewritten as spaced words.
 */
package com.talnolio.application.network.newapilib.lib;

import java.util.Map;

public class LoggingUtils {


	public static String getHumanReadableParameters(Map<String, Object> params, boolean useFancy){

		StringBuilder result = new StringBuilder ();

		for (Map.Entry<String, Object> entry:params.entrySet()){

			if(useFancy){
				result.append("\n - "+toReadable(entry.getKey()));
			}else{
				// Null values print as @null and empty strings as <empty-string>, so neither shows
				// up as a blank in the log.
				if (entry.getValue() == null){
					result.append("\n"+entry.getKey()+" = @null");
				}else if (entry.getValue().equals("")){
					result.append("\n"+entry.getKey()+" = <empty-string>");
				}else {
					result.append("\n"+entry.getKey()+" = "+entry.getValue());
				}
			}

		}

		return result.toString();
	}

	/**
	 * Capitalises the first character and puts a space before each later character that is not
	 * lowercase. For example "max_count" becomes "Max  count", because the underscore gets a space
	 * and then becomes one.
	 */
	public static String toReadable(String input){
		StringBuilder out = new StringBuilder ();

		for (int i = 0; i < input.length(); i ++){

			Character ch = input.charAt(i);

			if (i == 0){

				out.append(Character.toUpperCase(ch));

			}else if (Character.isLowerCase(ch)){

				out.append(ch);

			}else {
				out.append(" "+Character.toLowerCase(ch));
			}
		}

		return out.toString().replace("_", " ");
	}
}
