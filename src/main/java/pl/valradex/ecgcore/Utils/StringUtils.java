/*
 * Static string helpers: null-or-empty tests, counting a substring, joining address parts for
 * display, and picking a plural-form string resource by count.
 */
package pl.valradex.ecgcore.Utils;

import android.content.Context;

import com.example.Utils.StringUtilsResource;

public final class StringUtils
{
	
	private StringUtils() {}
	
	/**
	 * Only null and zero length count as empty; whitespace-only text is not empty.
	 */
	public static boolean isNullOrEmpty (String str)
	{
		if (str == null)
			return true;
		
		if (str.length() == 0)
			return true;
		
		return false;
	}
	
	public static boolean isEmptyOrNull (String str)
	{
		return isNullOrEmpty(str);
	}
	
	/**
	 * Counts non-overlapping matches by resuming the search just past each hit, so 'aaaa' with
	 * 'aa' gives 2, not 3.
	 */
	public static int getNumberOfOccurences (String str, String occurence)
	{
		int lastIndex = 0;
		int count = 0;
		   
		while(lastIndex != -1)
		{
		    lastIndex = str.indexOf(occurence,lastIndex);
		        
		    if(lastIndex != -1)
		    {
		        count ++;
		        lastIndex += occurence.length();
		    }
		}
		
		return count;
	}
	
	public static int getNumberOfOccurences (String str, char occurence)
	{
		return getNumberOfOccurences(str, String.valueOf(occurence));
	}
	
	/**
	 * Returns the code and city joined by two spaces, or whichever one is present; when city is
	 * missing the code is returned as is, so two nulls give null.
	 */
	public static String parseCityAndPostalCode(String city, String code)
	{
	    String output;
	    if (StringUtils.isEmptyOrNull(city))
	    {
		output = code;
	    }
	    else if (StringUtils.isEmptyOrNull(code))
	    {
		output = city;
	    }
	    else
	    {
		output = code+"  "+city;
	    }
	    return output;
	}
	
	/**
	 * Builds street, two spaces, house, slash, apartment, dropping separators for missing parts:
	 * ('Main', '5', '2') gives 'Main  5/2' and ('Main', null, '2') gives 'Main  2'.
	 */
	public static String parseStreetAndHouseNumbers(String street, String house, String apartment)
	{
	    String separator1;
	    if (StringUtils.isEmptyOrNull(street))
	    {
		separator1 = "";
		

	    }
	    else
	    {
		separator1 = "  ";
	    }
	    
	    String separator2;
	    if (StringUtils.isEmptyOrNull(apartment))
	    {
		separator2 = "";
	    }
	    else
	    {
		separator2 = "/";
	    }
	    
	    if(street==null)
	    {
		street = "";
	    }
	   
	    if(apartment==null)
	    {
		apartment = "";
	    }
	    
	    String output;
	    if (StringUtils.isEmptyOrNull(house))
	    {
		output = street+separator1+apartment;
	    }
	    else
	    {
		output = street+separator1+house+separator2+apartment;
	    }
	    return output;
	}
	
	/**
	 * Picks a resource suffix from the count: 0 gives .none, 1 gives .one, numbers ending in 2 to
	 * 4 except 12 to 14 give .two, everything else gives .many, and negatives give an empty
	 * string. Counts above 101 drop by 100 recursively, e.g. 112 to 12 gives .many and 253 to 153
	 * to 53 gives .two.
	 */
	public static String getStringPlural (int number, String stringName, Context context)
	{
	    String addedName;
		if(number<0)
		{
		    return "";
		}
		else if (number==0)
		{
		    addedName = ".none";
		}
		else if (number==1)
		{
		    addedName = ".one";
		}
		else if (number>101)
		{
		    return (getStringPlural(number-100, stringName, context));
		}
		else if (number != 12 && number != 13 && number != 14 && (number%10 == 2 || number%10 == 3 || number%10 == 4))
		{
		    addedName = ".two";
		}
		else
		{
		    addedName = ".many";
		}
		
		return StringUtilsResource.getStringResourceByName(stringName+addedName, context);
	}
	
}
