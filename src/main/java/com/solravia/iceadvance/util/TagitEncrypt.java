/*
 * Decodes a 24-character hexadecimal string into 16 text characters through three string stages,
 * run in order by PerformDecodeOperation. Each hex digit becomes four bits, giving 96 bits, and
 * the bits are regrouped in threes into 32 octal digits. Each pair of octal digits then picks one
 * character from a fixed 64-entry set of digits, uppercase letters, space and punctuation. Each
 * stage copies unmatched input through unchanged and returns null on an exception. A null from the
 * middle stage makes the last stage fail as well. A null or wrong-length input gives null, and a
 * failed conversion gives the text "Error in Decoding.".
 */
package com.solravia.iceadvance.util;

public class TagitEncrypt {

    /***
     * 1. convert into 4 bits binary
     * 2. ConvertFromBinary3ToTAGITDefinedCode
     * 3. ConvertFromTAGITDefinedCodeToActualData
     */

    public String PerformDecodeOperation(String ls_TagitData){
        // Any exception, including the one from a null input at the length check, returns null
        // rather than the error text.
        try
        {
            // Exactly 24 characters make the stages divide evenly: 96 bits into 32 octal digits
            // into 16 characters. The check runs before trimming, so surrounding spaces count
            // toward the 24.
            if (ls_TagitData.length()!=24)
            {
                return null;
            }
            // The stages depend on each other's output form, so they must run in this order.
            String ls_Temp = ConvertToBinary4Bits(ls_TagitData);
            ls_Temp = ConvertFromBinary3ToTAGITDefinedCode(ls_Temp);
            ls_Temp = ConvertFromTAGITDefinedCodeToActualData(ls_Temp);
            // Only the last stage's result is tested. A null from the middle stage makes the last
            // stage throw inside its own try and return null, so that case also ends here.
            if(ls_Temp == null)
            {
                return "Error in Decoding.";
            }
            return ls_Temp;
        }
        catch (Exception e)
        { return null;      }
    } //end of method

    /**
     * Expands each hex digit into its four-bit binary form, e.g. "A3" becomes "10100011".
     */
    private String ConvertToBinary4Bits(String asEncoded)
    {
        try
        {
            String ls_Temp = "";
            // Trimming can shorten an input that passed the length check, which leaves a bit
            // string the later grouping cannot fully consume.
            asEncoded = asEncoded.trim();
            char[] buffer = asEncoded.toCharArray();
            for (int i = 0; i < buffer.length; i++)
            {
                switch (buffer[i])
                {
                    case '0': ls_Temp += "0000"; break;
                    case '1': ls_Temp += "0001"; break;
                    case '2': ls_Temp += "0010"; break;
                    case '3': ls_Temp += "0011"; break;
                    case '4': ls_Temp += "0100"; break;
                    case '5': ls_Temp += "0101"; break;
                    case '6': ls_Temp += "0110"; break;
                    case '7': ls_Temp += "0111"; break;
                    case '8': ls_Temp += "1000"; break;
                    case '9': ls_Temp += "1001"; break;
                    case 'A': ls_Temp += "1010"; break;
                    case 'B': ls_Temp += "1011"; break;
                    case 'C': ls_Temp += "1100"; break;
                    case 'D': ls_Temp += "1101"; break;
                    case 'E': ls_Temp += "1110"; break;
                    case 'F': ls_Temp += "1111"; break;
                    // Lowercase hex letters and other characters are copied as one character
                    // instead of four bits. This shifts the 3-bit grouping in the next stage.
                    default:  ls_Temp +=  buffer[i]; break;
                }//end of switch
            }//end of for loop
            return ls_Temp;
        }//end of try
        catch(Exception e)
        {
            return null;
        }
    }//end of method

    /**
     * Reads the bit string three characters at a time and writes each group as one octal digit,
     * e.g. "000001000001" becomes "0101".
     */
    private String ConvertFromBinary3ToTAGITDefinedCode(String aString)
    {
        try
        {
            String ls_Temp = "";
            while(aString.length() != 0)
            {
                // substring throws when fewer than three characters remain, so a length not
                // divisible by 3 ends in a null result.
                String ls_TempForMatch = aString.substring(0,3);
                if (ls_TempForMatch.equals("000"))
                { ls_Temp+= "0";}
                else if (ls_TempForMatch.equals("001"))
                { ls_Temp+= "1";}
                else if (ls_TempForMatch.equals("010"))
                { ls_Temp+= "2";}
                else if (ls_TempForMatch.equals("011"))
                { ls_Temp+= "3";}
                else if (ls_TempForMatch.equals("100"))
                { ls_Temp+= "4";}
                else if (ls_TempForMatch.equals("101"))
                { ls_Temp+= "5";}
                else if (ls_TempForMatch.equals("110"))
                { ls_Temp+= "6";}
                else if (ls_TempForMatch.equals("111"))
                { ls_Temp+= "7";}
                else //Not defined
                {
                    // A group holding a non-bit character is copied whole, so the output can be
                    // longer than one digit per group.
                    ls_Temp+=ls_TempForMatch;
                }
                aString = aString.substring(3);
            }//end of while loop
            return ls_Temp;
        }//end of try block
        catch (Exception e)
        {
            // The caller receives null here and passes it to the last stage, which then fails as
            // well.
            return null;
        }
    }//end of method

    /**
     * Reads octal digits two at a time and maps each pair to the character at position 8 × first +
     * second in the set. For example, "00" to "07" give 0 to 7, "12" gives position 10 ("A"), "43"
     * gives 35 ("Z"), "44" gives a space and "77" gives the last entry, "=". Continuing the
     * earlier example, "0101" becomes "11".
     */
    private String ConvertFromTAGITDefinedCodeToActualData(String aString)
    {
        try
        {
            String ls_Temp = "";
            while(aString.length() != 0)
            {
                // An odd-length input throws here on its final single character, and the method
                // returns null.
                String ls_TempForMatch = aString.substring(0,2);
                // Every pair of the octal digits 0 to 7 has an entry. The fallback below is
                // reached only by pairs holding characters that earlier stages copied through.
                if (ls_TempForMatch.equals("00"))
                { ls_Temp+= "0";}
                else if (ls_TempForMatch.equals("01"))
                { ls_Temp+= "1";}
                else if (ls_TempForMatch.equals("02"))
                { ls_Temp+= "2";}
                else if (ls_TempForMatch.equals("03"))
                { ls_Temp+= "3";}
                else if (ls_TempForMatch.equals("04"))
                { ls_Temp+= "4";}
                else if (ls_TempForMatch.equals("05"))
                { ls_Temp+= "5";}
                else if (ls_TempForMatch.equals("06"))
                { ls_Temp+= "6";}
                else if (ls_TempForMatch.equals("07"))
                { ls_Temp+= "7";}
                else if (ls_TempForMatch.equals("10"))
                { ls_Temp+= "8";}
                else if (ls_TempForMatch.equals("11"))
                { ls_Temp+= "9";}
                else if (ls_TempForMatch.equals("12"))
                { ls_Temp+= "A";}
                else if (ls_TempForMatch.equals("13"))
                { ls_Temp+= "B";}
                else if (ls_TempForMatch.equals("14"))
                { ls_Temp+= "C";}
                else if (ls_TempForMatch.equals("15"))
                { ls_Temp+= "D";}
                else if (ls_TempForMatch.equals("16"))
                { ls_Temp+= "E";}
                else if (ls_TempForMatch.equals("17"))
                { ls_Temp+= "F";}
                else if (ls_TempForMatch.equals("20"))
                { ls_Temp+= "G";}
                else if (ls_TempForMatch.equals("21"))
                { ls_Temp+= "H";}
                else if (ls_TempForMatch.equals("22"))
                { ls_Temp+= "I";}
                else if (ls_TempForMatch.equals("23"))
                { ls_Temp+= "J";}
                else if (ls_TempForMatch.equals("24"))
                { ls_Temp+= "K";}
                else if (ls_TempForMatch.equals("25"))
                { ls_Temp+= "L";}
                else if (ls_TempForMatch.equals("26"))
                { ls_Temp+= "M";}
                else if (ls_TempForMatch.equals("27"))
                { ls_Temp+= "N";}
                else if (ls_TempForMatch.equals("30"))
                { ls_Temp+= "O";}
                else if (ls_TempForMatch.equals("31"))
                { ls_Temp+= "P";}
                else if (ls_TempForMatch.equals("32"))
                { ls_Temp+= "Q";}
                else if (ls_TempForMatch.equals("33"))
                { ls_Temp+= "R";}
                else if (ls_TempForMatch.equals("34"))
                { ls_Temp+= "S";}
                else if (ls_TempForMatch.equals("35"))
                { ls_Temp+= "T";}
                else if (ls_TempForMatch.equals("36"))
                { ls_Temp+= "U";}
                else if (ls_TempForMatch.equals("37"))
                { ls_Temp+= "V";}
                else if (ls_TempForMatch.equals("40"))
                { ls_Temp+= "W";}
                else if (ls_TempForMatch.equals("41"))
                { ls_Temp+= "X";}
                else if (ls_TempForMatch.equals("42"))
                { ls_Temp+= "Y";}
                else if (ls_TempForMatch.equals("43"))
                { ls_Temp+= "Z";}
                else if (ls_TempForMatch.equals("44"))
                { ls_Temp+= " ";}
                else if (ls_TempForMatch.equals("45"))
                { ls_Temp+= "[";}
                else if (ls_TempForMatch.equals("46"))
                { ls_Temp+= "\\";}
                else if (ls_TempForMatch.equals("47"))
                { ls_Temp+= "]";}
                else if (ls_TempForMatch.equals("50"))
                { ls_Temp+= "^";}
                else if (ls_TempForMatch.equals("51"))
                { ls_Temp+= "_";}
                else if (ls_TempForMatch.equals("52"))
                { ls_Temp+= "{";}
                else if (ls_TempForMatch.equals("53"))
                { ls_Temp+= "|";}
                else if (ls_TempForMatch.equals("54"))
                { ls_Temp+= "}";}
                else if (ls_TempForMatch.equals("55"))
                { ls_Temp+= "~";}
                else if (ls_TempForMatch.equals("56"))
                { ls_Temp+= "!";}
                else if (ls_TempForMatch.equals("57"))
                { ls_Temp+= "#";}
                else if (ls_TempForMatch.equals("60"))
                { ls_Temp+= "$";}
                else if (ls_TempForMatch.equals("61"))
                { ls_Temp+= "%";}
                else if (ls_TempForMatch.equals("62"))
                { ls_Temp+= "&";}
                else if (ls_TempForMatch.equals("63"))
                { ls_Temp+= "(";}
                else if (ls_TempForMatch.equals("64"))
                { ls_Temp+= ")";}
                else if (ls_TempForMatch.equals("65"))
                { ls_Temp+= "*";}
                else if (ls_TempForMatch.equals("66"))
                { ls_Temp+= "+";}
                else if (ls_TempForMatch.equals("67"))
                { ls_Temp+= ",";}
                else if (ls_TempForMatch.equals("70"))
                { ls_Temp+= "-";}
                else if (ls_TempForMatch.equals("71"))
                { ls_Temp+= ".";}
                else if (ls_TempForMatch.equals("72"))
                { ls_Temp+= "/";}
                else if (ls_TempForMatch.equals("73"))
                { ls_Temp+= ":";}
                else if (ls_TempForMatch.equals("74"))
                { ls_Temp+= ";";}
                else if (ls_TempForMatch.equals("75"))
                { ls_Temp+= "?";}
                else if (ls_TempForMatch.equals("76"))
                { ls_Temp+= "@";}
                else if (ls_TempForMatch.equals("77"))
                { ls_Temp+= "=";}
                else //Not defined
                {
                    // An unmatched pair is copied as its two raw characters, so the output is no
                    // longer one character per pair.
                    ls_Temp+= ls_TempForMatch;
                }
                aString = aString.substring(2);
            }//end of while loop
            // A valid 32-digit input yields exactly 16 characters here.
            return ls_Temp;
        }//end of try block
        catch (Exception e)
        {
            return null;
        }
    }//end of method
}
