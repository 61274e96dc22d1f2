/*
 * Turns a short tag string into a 24-digit uppercase hex code and back. Each character goes
 * through a 64-entry table as two octal digits, which is six bits. EncodeTheTag appends a "?"
 * marker, a two-character suffix from shared lists built by AddSPC, and random digits until the
 * text is 16 characters long. It then chains ConvertToTAGITDefinedCode, ConvertToBinary3Bits and
 * ConvertToHexaDecimal, and 16 times 6 bits gives 96 bits, or 24 hex digits.
 * PerformDecodeOperation runs the reverse chain: ConvertToBinary4Bits,
 * ConvertFromBinary3ToTAGITDefinedCode, then one of two table lookups. Most methods catch every
 * exception and return null instead of throwing, so failures travel down the chain as null values.
 */
package com.solravia.iceadvance.util;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An instance carries only the suffix counter. The character lists are static, so constructing any
 * instance clears them for every other instance too, and the next EncodeTheTag call on any
 * instance then rebuilds them through AddSPC.
 */
public class THSEncoder {

    /**
     * Both lists are static, so every THSEncoder shares them. A new instance clears
     * both for all of them. After AddSPC, gdt_TotalRandomNumber starts with the 62
     * single characters (indices 0 to 61) and then holds all 3844 pairs from index 62.
     */
    public static List<String> gdt_RandomNumber = new ArrayList<>();
    public static List<String> gdt_TotalRandomNumber = new ArrayList<>();
    /**
     * Index into gdt_TotalRandomNumber for the next suffix. The initializer's 0 is always
     * overwritten by the constructor with 62, and EncodeTheTag keeps it between 62 and 3844, so it
     * always points at a two-character pair.
     */
    int gi_DataPrinted =  0;
    private final String gs_RandomNo = "RandomNo";

    /**
     * Clearing the shared lists makes the next EncodeTheTag call run AddSPC again. The counter
     * restarts at the first pair, so a fresh instance begins its suffixes with "00".
     */
    public THSEncoder()
    {
        try
        {
            gdt_RandomNumber.clear();
            gdt_TotalRandomNumber.clear();
        }
        catch(Exception ex)
        {
        }
        gi_DataPrinted = 62;
    }

    /**
     * Fills gdt_RandomNumber with the 62-symbol alphabet, then derives the suffix list from it. It
     * only appends, so running it on non-empty lists would duplicate every entry; EncodeTheTag
     * calls it only when the list size is 0.
     */
    private void AddSPC()
    {
        try
        {
            // Digits take indices 0 to 9, and the letters added next take 10 to 35.
            for (int i = 0; i <= 9; i++)
                gdt_RandomNumber.add(String.valueOf(i));

            for (char i = 'A'; i <= 'Z'; i++)
                gdt_RandomNumber.add(String.valueOf(i));

            // The 26 punctuation entries from here bring the total to 62. Every one of them has a
            // code in ConvertToTAGITDefinedCode, so any suffix built from them encodes cleanly.
            // None of them is "?", so a suffix never contains the marker.
            gdt_RandomNumber.add(" ");
            gdt_RandomNumber.add("[");
            gdt_RandomNumber.add("\\");
            gdt_RandomNumber.add("]");
            gdt_RandomNumber.add("^");
            gdt_RandomNumber.add("_");
            gdt_RandomNumber.add("{");
            gdt_RandomNumber.add("|");
            gdt_RandomNumber.add("}");
            gdt_RandomNumber.add("~");

            gdt_RandomNumber.add("!");
            gdt_RandomNumber.add("#");
            gdt_RandomNumber.add("$");
            gdt_RandomNumber.add("%");
            gdt_RandomNumber.add("&");
            gdt_RandomNumber.add("(");
            gdt_RandomNumber.add("*");
            gdt_RandomNumber.add("+");
            gdt_RandomNumber.add(",");
            gdt_RandomNumber.add("-");
            gdt_RandomNumber.add(".");
            gdt_RandomNumber.add("/");
            gdt_RandomNumber.add(":");
            gdt_RandomNumber.add(";");
            gdt_RandomNumber.add("@");
            gdt_RandomNumber.add("=");
            // The 62 singles are copied first so that the pairs begin exactly at index 62, where
            // the constructor points the counter.
            for (String i : gdt_RandomNumber)
            {
                gdt_TotalRandomNumber.add(i);
            }

            // A pair's index is 62 + 62*i + j for the i-th first character and the j-th second
            // character. For example, i=0 ('0') and j=10 ('A') gives index 72, "0A".
            for (String i : gdt_RandomNumber)
            {
                for (String j : gdt_RandomNumber)
                {
                    gdt_TotalRandomNumber.add(i + j);
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Replaces each character with two octal digits, its code in the table: '0' to '7' give 00 to
     * 07, '8' gives 10, 'A' gives 12, 'Z' gives 43, '?' gives 75 and '=' gives 77. Every emitted
     * pair therefore uses only the digits 0 to 7, which ConvertToBinary3Bits relies on. A
     * character with no case, such as a lowercase letter, is copied as one character instead of
     * two. A null input throws inside the try and returns null.
     */
    @SuppressLint("NewApi")
    private String ConvertToTAGITDefinedCode(String bytes)
    {
        try
        {
            String str = new String();

            for (char c : bytes.toCharArray())
            {
                switch (String.valueOf(c))
                {
                    case "0":
                        str += "00";
                        break;

                    case "1":
                        str += "01";
                        break;

                    case "2":
                        str += "02";
                        break;

                    case "3":
                        str += "03";
                        break;

                    case "4":
                        str += "04";
                        break;

                    case "5":
                        str += "05";
                        break;

                    case "6":
                        str += "06";
                        break;

                    case "7":
                        str += "07";
                        break;

                    // The codes are octal, so the value after 07 is written 10, which is decimal
                    // 8; '8' and '9' therefore map to 10 and 11.
                    case "8":
                        str += "10";
                        break;

                    case "9":
                        str += "11";
                        break;

                    case "A":
                        str += "12";
                        break;

                    case "B":
                        str += "13";
                        break;

                    case "C":
                        str += "14";
                        break;

                    case "D":
                        str += "15";
                        break;

                    case "E":
                        str += "16";
                        break;

                    case "F":
                        str += "17";
                        break;

                    case "G":
                        str += "20";
                        break;

                    case "H":
                        str += "21";
                        break;

                    case "I":
                        str += "22";
                        break;

                    case "J":
                        str += "23";
                        break;

                    case "K":
                        str += "24";
                        break;

                    case "L":
                        str += "25";
                        break;

                    case "M":
                        str += "26";
                        break;

                    case "N":
                        str += "27";
                        break;

                    case "O":
                        str += "30";
                        break;

                    case "P":
                        str += "31";
                        break;

                    case "Q":
                        str += "32";
                        break;

                    case "R":
                        str += "33";
                        break;

                    case "S":
                        str += "34";
                        break;

                    case "T":
                        str += "35";
                        break;

                    case "U":
                        str += "36";
                        break;

                    case "V":
                        str += "37";
                        break;

                    case "W":
                        str += "40";
                        break;

                    case "X":
                        str += "41";
                        break;

                    case "Y":
                        str += "42";
                        break;

                    case "Z":
                        str += "43";
                        break;

                    // From here the table covers punctuation. Each code read as octal is its
                    // six-bit value; for example, 44 octal is 36 decimal for space.
                    case " ":
                        str += "44";
                        break;

                    case "[":
                        str += "45";
                        break;

                    case "\\":
                        str += "46";
                        break;

                    case "]":
                        str += "47";
                        break;

                    case "^":
                        str += "50";
                        break;

                    case "_":
                        str += "51";
                        break;

                    case "{":
                        str += "52";
                        break;

                    case "|":
                        str += "53";
                        break;

                    case "}":
                        str += "54";
                        break;

                    case "~":
                        str += "55";
                        break;

                    case "!":
                        str += "56";
                        break;

                    case "#":
                        str += "57";
                        break;

                    case "$":
                        str += "60";
                        break;

                    case "%":
                        str += "61";
                        break;

                    case "&":
                        str += "62";
                        break;

                    case "(":
                        str += "63";
                        break;

                    case ")":
                        str += "64";
                        break;

                    case "*":
                        str += "65";
                        break;

                    case "+":
                        str += "66";
                        break;

                    case ",":
                        str += "67";
                        break;

                    case "-":
                        str += "70";
                        break;

                    case ".":
                        str += "71";
                        break;

                    case "/":
                        str += "72";
                        break;

                    case ":":
                        str += "73";
                        break;

                    case ";":
                        str += "74";
                        break;

                    // "?" is the marker that EncodeTheTag appends after the tag; its code 75 is
                    // octal for 61.
                    case "?":
                        str += "75";
                        break;

                    case "@":
                        str += "76";
                        break;

                    case "=":
                        str += "77";
                        break;

                    // A character outside the table stays as it is, so the output is no longer two
                    // digits per input character.
                    default:
                        str += c;
                        break;
                }
            }
            // A 16-character tag comes out as 32 octal digits.
            return str;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Inverse lookup that reads two digits at a time, except that 75 adds nothing. The "?" marker
     * therefore vanishes, and the tag, the suffix pair and the random digits run together. An
     * odd-length input leaves one character at the end, substring(0, 2) throws on it, and the
     * catch returns null, as it also does for null input.
     */
    @SuppressLint("NewApi")
    private String ConvertFromTAGITDefinedCodeToActualData(String bytes)
    {
        try
        {
            String str = new String();

            while (bytes.length() != 0)
            {
                // The loop reads the first two characters, and the input is shortened at the
                // bottom of the loop; the loop ends once every pair has been consumed.
                String currentStr = bytes.substring(0, 2);

                switch (currentStr)
                {
                    case "00":
                        str += "0";
                        break;

                    case "01":
                        str += "1";
                        break;

                    case "02":
                        str += "2";
                        break;

                    case "03":
                        str += "3";
                        break;

                    case "04":
                        str += "4";
                        break;

                    case "05":
                        str += "5";
                        break;

                    case "06":
                        str += "6";
                        break;

                    case "07":
                        str += "7";
                        break;

                    case "10":
                        str += "8";
                        break;

                    case "11":
                        str += "9";
                        break;

                    case "12":
                        str += "A";
                        break;

                    case "13":
                        str += "B";
                        break;

                    case "14":
                        str += "C";
                        break;

                    case "15":
                        str += "D";
                        break;

                    case "16":
                        str += "E";
                        break;

                    case "17":
                        str += "F";
                        break;

                    case "20":
                        str += "G";
                        break;

                    case "21":
                        str += "H";
                        break;

                    case "22":
                        str += "I";
                        break;

                    case "23":
                        str += "J";
                        break;

                    case "24":
                        str += "K";
                        break;

                    case "25":
                        str += "L";
                        break;

                    case "26":
                        str += "M";
                        break;

                    case "27":
                        str += "N";
                        break;

                    case "30":
                        str += "O";
                        break;

                    case "31":
                        str += "P";
                        break;

                    case "32":
                        str += "Q";
                        break;

                    case "33":
                        str += "R";
                        break;

                    case "34":
                        str += "S";
                        break;

                    case "35":
                        str += "T";
                        break;

                    case "36":
                        str += "U";
                        break;

                    case "37":
                        str += "V";
                        break;

                    case "40":
                        str += "W";
                        break;

                    case "41":
                        str += "X";
                        break;

                    case "42":
                        str += "Y";
                        break;

                    case "43":
                        str += "Z";
                        break;

                    case "44":
                        str += " ";
                        break;

                    case "45":
                        str += "[";
                        break;

                    case "46":
                        str += "\\";
                        break;

                    case "47":
                        str += "]";
                        break;

                    case "50":
                        str += "^";
                        break;

                    case "51":
                        str += "_";
                        break;

                    case "52":
                        str += "{";
                        break;

                    case "53":
                        str += "|";
                        break;

                    case "54":
                        str += "}";
                        break;

                    case "55":
                        str += "~";
                        break;

                    case "56":
                        str += "!";
                        break;

                    case "57":
                        str += "#";
                        break;

                    case "60":
                        str += "$";
                        break;

                    case "61":
                        str += "%";
                        break;

                    case "62":
                        str += "&";
                        break;

                    case "63":
                        str += "(";
                        break;

                    case "64":
                        str += ")";
                        break;

                    case "65":
                        str += "*";
                        break;

                    case "66":
                        str += "+";
                        break;

                    case "67":
                        str += ",";
                        break;

                    case "70":
                        str += "-";
                        break;

                    case "71":
                        str += ".";
                        break;

                    case "72":
                        str += "/";
                        break;

                    case "73":
                        str += ":";
                        break;

                    case "74":
                        str += ";";
                        break;

                    case "75":
                        // the "?" separator is left out of the decoded value
                        break;

                    case "76":
                        str += "@";
                        break;

                    case "77":
                        str += "=";
                        break;

                    // Each of the 64 octal pairs from 00 to 77 has a case, so this branch runs
                    // only for pairs containing 8, 9 or a non-digit, which are copied unchanged.
                    default:
                        str += currentStr;
                        break;
                }
                // The two characters just handled are dropped, so the next pass sees the following
                // pair.
                bytes = bytes.substring(2, bytes.length());
            }

            return str;
        }
        catch (Exception ex)
        {

            return null;
        }
    }

    /**
     * Uses the same table as the one-argument overload, except that 75 becomes "?" again. The
     * output keeps the marker, followed by the suffix pair and the random padding. Odd length or
     * null input gives null.
     */
    @SuppressLint("NewApi")
    private String ConvertFromTAGITDefinedCodeToActualData(String bytes , Boolean Decode)
    {
        try
        {
            String str = new String();

            while (bytes.length() != 0)
            {
                String currentStr = bytes.substring(0, 2);

                switch (currentStr)
                {
                    case "00":
                        str += "0";
                        break;

                    case "01":
                        str += "1";
                        break;

                    case "02":
                        str += "2";
                        break;

                    case "03":
                        str += "3";
                        break;

                    case "04":
                        str += "4";
                        break;

                    case "05":
                        str += "5";
                        break;

                    case "06":
                        str += "6";
                        break;

                    case "07":
                        str += "7";
                        break;

                    case "10":
                        str += "8";
                        break;

                    case "11":
                        str += "9";
                        break;

                    case "12":
                        str += "A";
                        break;

                    case "13":
                        str += "B";
                        break;

                    case "14":
                        str += "C";
                        break;

                    case "15":
                        str += "D";
                        break;

                    case "16":
                        str += "E";
                        break;

                    case "17":
                        str += "F";
                        break;

                    case "20":
                        str += "G";
                        break;

                    case "21":
                        str += "H";
                        break;

                    case "22":
                        str += "I";
                        break;

                    case "23":
                        str += "J";
                        break;

                    case "24":
                        str += "K";
                        break;

                    case "25":
                        str += "L";
                        break;

                    case "26":
                        str += "M";
                        break;

                    case "27":
                        str += "N";
                        break;

                    case "30":
                        str += "O";
                        break;

                    case "31":
                        str += "P";
                        break;

                    case "32":
                        str += "Q";
                        break;

                    case "33":
                        str += "R";
                        break;

                    case "34":
                        str += "S";
                        break;

                    case "35":
                        str += "T";
                        break;

                    case "36":
                        str += "U";
                        break;

                    case "37":
                        str += "V";
                        break;

                    case "40":
                        str += "W";
                        break;

                    case "41":
                        str += "X";
                        break;

                    case "42":
                        str += "Y";
                        break;

                    case "43":
                        str += "Z";
                        break;

                    case "44":
                        str += " ";
                        break;

                    case "45":
                        str += "[";
                        break;

                    case "46":
                        str += "\\";
                        break;

                    case "47":
                        str += "]";
                        break;

                    case "50":
                        str += "^";
                        break;

                    case "51":
                        str += "_";
                        break;

                    case "52":
                        str += "{";
                        break;

                    case "53":
                        str += "|";
                        break;

                    case "54":
                        str += "}";
                        break;

                    case "55":
                        str += "~";
                        break;

                    case "56":
                        str += "!";
                        break;

                    case "57":
                        str += "#";
                        break;

                    case "60":
                        str += "$";
                        break;

                    case "61":
                        str += "%";
                        break;

                    case "62":
                        str += "&";
                        break;

                    case "63":
                        str += "(";
                        break;

                    case "64":
                        str += ")";
                        break;

                    case "65":
                        str += "*";
                        break;

                    case "66":
                        str += "+";
                        break;

                    case "67":
                        str += ",";
                        break;

                    case "70":
                        str += "-";
                        break;

                    case "71":
                        str += ".";
                        break;

                    case "72":
                        str += "/";
                        break;

                    case "73":
                        str += ":";
                        break;

                    case "74":
                        str += ";";
                        break;

                    // Here the marker is kept, which is the one difference from the other
                    // overload.
                    case "75":
                        str += "?";
                        break;

                    case "76":
                        str += "@";
                        break;

                    case "77":
                        str += "=";
                        break;

                    default:
                        str += currentStr;
                        break;
                }
                // The two characters just handled are dropped before the next pass.
                bytes = bytes.substring(2, bytes.length());
            }

            return str;
        }
        catch (Exception ex)
        {

            return null;
        }
    }

    /**
     * Writes each octal digit as three bits, most significant first: 5 becomes 101, so code 12
     * (for 'A') becomes 001010. Non-octal characters are copied unchanged, and null input returns
     * null through the catch.
     */
    @SuppressLint("NewApi")
    private String ConvertToBinary3Bits(String bytes)
    {
        try
        {
            String str = new String();

            for (char c : bytes.toCharArray())
            {
                switch (String.valueOf(c))
                {
                    case "0":
                        str += "000";
                        break;

                    case "1":
                        str += "001";
                        break;

                    case "2":
                        str += "010";
                        break;

                    case "3":
                        str += "011";
                        break;

                    case "4":
                        str += "100";
                        break;

                    case "5":
                        str += "101";
                        break;

                    case "6":
                        str += "110";
                        break;

                    case "7":
                        str += "111";
                        break;

                    default:
                        str += c;
                        break;
                }
            }
            // 32 octal digits give 96 bits, a multiple of 4 that ConvertToHexaDecimal can group
            // exactly.
            return str;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Turns each group of six bits into its two octal digits, which is ConvertToBinary3Bits undone
     * two digits at a time; for example, 001010 gives 12. The 64 cases cover every pattern of six
     * binary digits. If the length is not a multiple of 6, the last substring(0, 6) throws and the
     * method returns null.
     */
    @SuppressLint("NewApi")
    private String ConvertFromBinary6ToTAGITDefinedCode(String bytes)
    {
        try
        {
            String str = new String();

            while (bytes.length() !=0)
            {
                // The loop reads the leading six characters; the input is shortened by six at the
                // bottom of the loop.
                String currentStr = bytes.substring(0, 6);

                switch (currentStr)
                {
                    case "000000":
                        str += "00";
                        break;

                    case "000001":
                        str += "01";
                        break;

                    case "000010":
                        str += "02";
                        break;

                    case "000011":
                        str += "03";
                        break;

                    case "000100":
                        str += "04";
                        break;

                    case "000101":
                        str += "05";
                        break;

                    case "000110":
                        str += "06";
                        break;

                    case "000111":
                        str += "07";
                        break;

                    case "001000":
                        str += "10";
                        break;

                    case "001001":
                        str += "11";
                        break;

                    case "001010":
                        str += "12";
                        break;

                    case "001011":
                        str += "13";
                        break;

                    case "001100":
                        str += "14";
                        break;

                    case "001101":
                        str += "15";
                        break;

                    case "001110":
                        str += "16";
                        break;

                    case "001111":
                        str += "17";
                        break;

                    case "010000":
                        str += "20";
                        break;

                    case "010001":
                        str += "21";
                        break;

                    case "010010":
                        str += "22";
                        break;

                    case "010011":
                        str += "23";
                        break;

                    case "010100":
                        str += "24";
                        break;

                    case "010101":
                        str += "25";
                        break;

                    case "010110":
                        str += "26";
                        break;

                    case "010111":
                        str += "27";
                        break;

                    case "011000":
                        str += "30";
                        break;

                    case "011001":
                        str += "31";
                        break;

                    case "011010":
                        str += "32";
                        break;

                    case "011011":
                        str += "33";
                        break;

                    case "011100":
                        str += "34";
                        break;

                    case "011101":
                        str += "35";
                        break;

                    case "011110":
                        str += "36";
                        break;

                    case "011111":
                        str += "37";
                        break;

                    case "100000":
                        str += "40";
                        break;

                    case "100001":
                        str += "41";
                        break;

                    case "100010":
                        str += "42";
                        break;

                    case "100011":
                        str += "43";
                        break;

                    case "100100":
                        str += "44";
                        break;

                    case "100101":
                        str += "45";
                        break;

                    case "100110":
                        str += "46";
                        break;

                    case "100111":
                        str += "47";
                        break;

                    case "101000":
                        str += "50";
                        break;

                    case "101001":
                        str += "51";
                        break;

                    case "101010":
                        str += "52";
                        break;

                    case "101011":
                        str += "53";
                        break;

                    case "101100":
                        str += "54";
                        break;

                    case "101101":
                        str += "55";
                        break;

                    case "101110":
                        str += "56";
                        break;

                    case "101111":
                        str += "57";
                        break;

                    case "110000":
                        str += "60";
                        break;

                    case "110001":
                        str += "61";
                        break;

                    case "110010":
                        str += "62";
                        break;

                    case "110011":
                        str += "63";
                        break;

                    case "110100":
                        str += "64";
                        break;

                    case "110101":
                        str += "65";
                        break;

                    case "110110":
                        str += "66";
                        break;

                    case "110111":
                        str += "67";
                        break;

                    case "111000":
                        str += "70";
                        break;

                    case "111001":
                        str += "71";
                        break;

                    case "111010":
                        str += "72";
                        break;

                    case "111011":
                        str += "73";
                        break;

                    case "111100":
                        str += "74";
                        break;

                    case "111101":
                        str += "75";
                        break;

                    case "111110":
                        str += "76";
                        break;

                    case "111111":
                        str += "77";
                        break;

                    // This branch is reached only when a group contains something other than 0 and
                    // 1.
                    default:
                        str += currentStr;
                        break;
                }
                bytes = bytes.substring(6, bytes.length());
            }
            return str;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Reads three bits per octal digit. On the decode path it receives 96 bits from
     * ConvertToBinary4Bits and yields 32 digits. Because 3 does not divide 4, digit boundaries
     * fall inside hex digits: hex 28 is 00101000, and its first groups 001 and 010 give 1 and 2. A
     * leftover of one or two characters makes substring throw, and the method returns null.
     */
    @SuppressLint("NewApi")
    private String ConvertFromBinary3ToTAGITDefinedCode(String bytes)
    {
        try
        {
            String str = new String();

            while(bytes.length() !=0 )
            {
                String currentStr = bytes.substring(0, 3);

                switch (currentStr)
                {
                    case "000":
                        str += "0";
                        break;

                    case "001":
                        str += "1";
                        break;

                    case "010":
                        str += "2";
                        break;

                    case "011":
                        str += "3";
                        break;

                    case "100":
                        str += "4";
                        break;

                    case "101":
                        str += "5";
                        break;

                    case "110":
                        str += "6";
                        break;

                    case "111":
                        str += "7";
                        break;

                    // This branch is reached only for a group holding a non-binary character,
                    // which is kept as three characters.
                    default:
                        str += currentStr;
                        break;
                }
                bytes = bytes.substring(3, bytes.length());
            }
            return str;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Expands each hex digit into four bits. Only 0 to 9 and uppercase A to F are matched; any
     * other character, including lowercase a to f, is copied as a single character, which shifts
     * the three-bit grouping that follows. For example, "28" gives 00101000.
     */
    @SuppressLint("NewApi")
    private String ConvertToBinary4Bits(String bytes)
    {
        try
        {
            String str = new String();
            for (char c : bytes.toCharArray())
            {
                switch (String.valueOf(c))
                {
                    case "0":
                        str += "0000";
                        break;

                    case "1":
                        str += "0001";
                        break;

                    case "2":
                        str += "0010";
                        break;

                    case "3":
                        str += "0011";
                        break;

                    case "4":
                        str += "0100";
                        break;

                    case "5":
                        str += "0101";
                        break;

                    case "6":
                        str += "0110";
                        break;

                    case "7":
                        str += "0111";
                        break;

                    case "8":
                        str += "1000";
                        break;

                    case "9":
                        str += "1001";
                        break;

                    case "A":
                        str += "1010";
                        break;

                    case "B":
                        str += "1011";
                        break;

                    case "C":
                        str += "1100";
                        break;

                    case "D":
                        str += "1101";
                        break;

                    case "E":
                        str += "1110";
                        break;

                    case "F":
                        str += "1111";
                        break;

                    default:
                        str += c;
                        break;
                }
            }
            return str;
        }
        catch (Exception ex)
        {

            return null;
        }
    }

    /**
     * Groups the bits four at a time into uppercase hex digits: 0010 gives 2 and 1011 gives B. The
     * length must be a multiple of 4, or the last substring(0, 4) throws and the result is null.
     * For a 16-character tag, the 96 bits give 24 hex digits.
     */
    @SuppressLint("NewApi")
    private String ConvertToHexaDecimal(String bytes)
    {
        try
        {
            String str = new String();

            while(bytes.length() !=0 )
            {
                // The loop reads the leading four bits; the input is shortened by four at the
                // bottom of the loop.
                String currentStr = bytes.substring(0, 4);

                switch (currentStr)
                {
                    case "0000":
                        str += "0";
                        break;

                    case "0001":
                        str += "1";
                        break;

                    case "0010":
                        str += "2";
                        break;

                    case "0011":
                        str += "3";
                        break;

                    case "0100":
                        str += "4";
                        break;

                    case "0101":
                        str += "5";
                        break;

                    case "0110":
                        str += "6";
                        break;

                    case "0111":
                        str += "7";
                        break;

                    case "1000":
                        str += "8";
                        break;

                    case "1001":
                        str += "9";
                        break;

                    case "1010":
                        str += "A";
                        break;

                    case "1011":
                        str += "B";
                        break;

                    case "1100":
                        str += "C";
                        break;

                    case "1101":
                        str += "D";
                        break;

                    case "1110":
                        str += "E";
                        break;

                    case "1111":
                        str += "F";
                        break;

                    default:
                        str += currentStr;
                        break;
                }
                bytes = bytes.substring(4, bytes.length());
            }
            return str;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * For a tag of 1 to 15 characters from the table, returns 24 hex digits. The encoded text is
     * the tag, "?", possibly a suffix pair chosen by the counter, and random digits up to 16
     * characters. Empty input returns null, and a null tag throws inside the try and also returns
     * null. Each call with a suffix advances this instance's counter, so two calls with the same
     * tag differ in the suffix as well as in the random digits.
     */
    @SuppressLint("NewApi")
    public String EncodeTheTag(String tagName) {
        try {

            String Tag = null;
            String RANDOM_TAG_NUM = new String();
            String ENCODED_TAG_VALUE = new String();
            String BINARY3_TAG_VALUE = new String();

            // Only the empty tag returns early; a tag longer than 15 characters continues, but it
            // gets no suffix or padding.
            if (tagName.length() < 1)
                return null;

            // A size of 0 means a constructor has cleared the shared lists, so they are rebuilt
            // before the counter indexes into them.
            if (gdt_RandomNumber.size() == 0)
                this.AddSPC();

            Tag = tagName;

            //Add ? at end
            Tag = Tag + "?";

            // A tag of 15 or more characters is already 16 or longer with the marker, so it skips
            // both the suffix and the counter step. For example, "AB" becomes "AB?" (length 3) and
            // then "AB?00" on a fresh instance.
            if (Tag.length() <= 15) {
                if (Tag.length() == 15) {
                    // At length 15 only one character of room is left below 16, and substring(1,
                    // 1) is always empty, so nothing is added. The padding below then adds one
                    // digit, while the counter still advances.
                    Tag = Tag + gdt_TotalRandomNumber.get(gi_DataPrinted).toString().substring(1, 1);
                } else {
                    // Appends the pair at the counter: index 62 gives "00" and index 63 gives
                    // "01".
                    Tag = Tag + gdt_TotalRandomNumber.get(gi_DataPrinted).toString();
                }
                // The counter runs from 62 up to 3844 and restarts at 62 after index 3844 has been
                // used, so each instance repeats its suffixes in a fixed cycle.
                if (gi_DataPrinted >= 3844)
                    gi_DataPrinted = 62;
                else
                    gi_DataPrinted += 1;
            }

            RANDOM_TAG_NUM = "";

            // Pads to exactly 16 characters: each case adds 16 minus the current length in random
            // digits; for example, length 5 adds six digits plus five. RandomNumber(111111,
            // 999999) yields 111111 to 999998, always six digits, and the smaller ranges likewise
            // keep a fixed digit count. A length of 16 or more matches no case and is left as it
            // is.
            switch (Tag.length())
            {
                case 2:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    // Each pause blocks the calling thread for 50 ms. An interrupt raises
                    // InterruptedException, which the outer catch turns into a null result.
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(11, 99));
                    break;

                case 3:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(1, 9));
                    break;

                case 4:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    break;

                case 5:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(11111, 99999));
                    break;

                case 6:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(1111, 9999));
                    break;

                case 7:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111, 999));
                    break;

                case 8:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(11, 99));
                    break;

                case 9:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    Thread.sleep(50);
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(1, 9));
                    break;

                case 10:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111111, 999999));
                    break;

                case 11:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(11111, 99999));
                    break;

                case 12:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(1111, 9999));
                    break;

                case 13:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(111, 999));
                    break;

                case 14:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(11, 99));
                    break;

                case 15:
                    RANDOM_TAG_NUM = "";
                    RANDOM_TAG_NUM += String.valueOf(RandomNumber(1, 9));
                    break;
            }
            // Any tag of 1 to 15 table characters is now 16 characters long; for example, "AB?00"
            // gains eleven digits.
            Tag += RANDOM_TAG_NUM;

            //Converting to TAGIT Defined code
            ENCODED_TAG_VALUE = ConvertToTAGITDefinedCode(Tag);

//Converting to 3-bits binary
            BINARY3_TAG_VALUE = ConvertToBinary3Bits(ENCODED_TAG_VALUE);

            // A null from an earlier stage makes each later stage fail inside its own try and
            // return null, so the overall result is null. Example: 'A' maps to 12, which is bits
            // 001010; 'A' then 'B' gives 001010001011, whose hex digits are 2, 8, B.
            ENCODED_TAG_VALUE = ConvertToHexaDecimal(BINARY3_TAG_VALUE);

            return ENCODED_TAG_VALUE;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Reverses EncodeTheTag for a 24-digit code: 96 bits read back as 32 octal digits and 16
     * characters. It ends with the overload that keeps "?", so the result holds the original tag,
     * the marker, the suffix pair and the random digits. Wrong length or null input gives null,
     * and a failure later in the chain gives the text "Error in Decoding." instead.
     */
    @SuppressLint("NewApi")
    public String PerformDecodeOperation(String tagVlaue , Boolean Decode)
    {
        try
        {
            String BINARY4_TAG_VALUE;
            String TAGIT_CODE_TAG_VALUE;
            String ACTUAL_TAG_VALUE;

            // Only the exact 24-digit length that a 16-character text produces is accepted.
            if (tagVlaue.length() != 24)
                return null;

//Converting to 4-bits binary
            BINARY4_TAG_VALUE = ConvertToBinary4Bits(tagVlaue);

//Converting to TAGIT Defined code
            TAGIT_CODE_TAG_VALUE = ConvertFromBinary3ToTAGITDefinedCode(BINARY4_TAG_VALUE);

//Converting to Actual Data
            ACTUAL_TAG_VALUE = ConvertFromTAGITDefinedCodeToActualData(TAGIT_CODE_TAG_VALUE,Decode);

            // A null from any stage of the chain arrives here and is replaced by a fixed message.
            // The method therefore returns null only for a bad length, null input or an exception
            // thrown outside the conversion methods.
            if(ACTUAL_TAG_VALUE == null)
                ACTUAL_TAG_VALUE = "Error in Decoding.";

            return ACTUAL_TAG_VALUE;
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Same chain as the two-argument overload, but it ends with the lookup that drops "?". The
     * tag, suffix pair and random digits come back joined; "AB" encoded on a fresh instance
     * decodes to "AB00" followed by eleven digits.
     */
    @SuppressLint("NewApi")
    public String PerformDecodeOperation(String tagVlaue)
    {
        try
        {
            String BINARY4_TAG_VALUE;
            String TAGIT_CODE_TAG_VALUE;
            String ACTUAL_TAG_VALUE;

            if(tagVlaue.length() != 24)
                return null;

//Converting to 4-bits binary
            BINARY4_TAG_VALUE = ConvertToBinary4Bits(tagVlaue);

//Converting to TAGIT Defined code
            TAGIT_CODE_TAG_VALUE = ConvertFromBinary3ToTAGITDefinedCode(BINARY4_TAG_VALUE);

//Converting to Actual Data
            ACTUAL_TAG_VALUE = ConvertFromTAGITDefinedCodeToActualData(TAGIT_CODE_TAG_VALUE);

            // Any null from the chain, for example after a lowercase hex digit upsets the bit
            // grouping, becomes this fixed message.
            if(ACTUAL_TAG_VALUE == null)
                ACTUAL_TAG_VALUE = "Error in Decoding.";

            return ACTUAL_TAG_VALUE;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /**
     * Returns a value from min up to max minus 1, because nextInt excludes its bound; for example,
     * (11, 99) gives 11 to 98. A new Random is created on every call. max must exceed min, or
     * nextInt throws IllegalArgumentException, which only the callers' catch blocks handle.
     */
    private int RandomNumber(int min, int max)
    {
        Random random = new Random();
        return random.nextInt(max - min) + min;
    }

    /**
     * Maps a two-character hex code to one character. Most cases follow ASCII, for example 47
     * gives G and 61 gives a, while 00 to 0F give the hex digit itself, so 0A gives A. Codes
     * without a case, including lowercase hex such as "4a", give an empty string, and null input
     * throws inside the try and returns null.
     */
    @SuppressLint("NewApi")
    private String DecodeFromHexToActualValue(String Vaule)
    {
        try
        {
            String ACTUAL_TAG_VALUE = new String();

            switch (Vaule)
            {
                case "00":
                    ACTUAL_TAG_VALUE = "0";
                    break;

                case "01":
                    ACTUAL_TAG_VALUE = "1";
                    break;

                case "02":
                    ACTUAL_TAG_VALUE = "2";
                    break;

                case "03":
                    ACTUAL_TAG_VALUE = "3";
                    break;

                case "04":
                    ACTUAL_TAG_VALUE = "4";
                    break;

                case "05":
                    ACTUAL_TAG_VALUE = "5";
                    break;

                case "06":
                    ACTUAL_TAG_VALUE = "6";
                    break;

                case "07":
                    ACTUAL_TAG_VALUE = "7";
                    break;

                case "08":
                    ACTUAL_TAG_VALUE = "8";
                    break;

                case "09":
                    ACTUAL_TAG_VALUE = "9";
                    break;

                case "0A":
                    ACTUAL_TAG_VALUE = "A";
                    break;

                case "0B":
                    ACTUAL_TAG_VALUE = "B";
                    break;

                case "0C":
                    ACTUAL_TAG_VALUE = "C";
                    break;

                case "0D":
                    ACTUAL_TAG_VALUE = "D";
                    break;

                case "0E":
                    ACTUAL_TAG_VALUE = "E";
                    break;

                case "0F":
                    ACTUAL_TAG_VALUE = "F";
                    break;

                // Capitals from G onward use their ASCII codes, while A to F are handled by 0A to
                // 0F above.
                case "47":
                    ACTUAL_TAG_VALUE = "G";
                    break;

                case "48":
                    ACTUAL_TAG_VALUE = "H";
                    break;

                case "49":
                    ACTUAL_TAG_VALUE = "I";
                    break;

                case "4A":
                    ACTUAL_TAG_VALUE = "J";
                    break;

                case "4B":
                    ACTUAL_TAG_VALUE = "K";
                    break;

                case "4C":
                    ACTUAL_TAG_VALUE = "L";
                    break;

                case "4D":
                    ACTUAL_TAG_VALUE = "M";
                    break;

                case "4E":
                    ACTUAL_TAG_VALUE = "N";
                    break;

                case "4F":
                    ACTUAL_TAG_VALUE = "O";
                    break;

                case "50":
                    ACTUAL_TAG_VALUE = "P";
                    break;

                case "51":
                    ACTUAL_TAG_VALUE = "Q";
                    break;

                case "52":
                    ACTUAL_TAG_VALUE = "R";
                    break;

                case "53":
                    ACTUAL_TAG_VALUE = "S";
                    break;

                case "54":
                    ACTUAL_TAG_VALUE = "T";
                    break;

                case "55":
                    ACTUAL_TAG_VALUE = "U";
                    break;

                case "56":
                    ACTUAL_TAG_VALUE = "V";
                    break;

                case "57":
                    ACTUAL_TAG_VALUE = "W";
                    break;

                case "58":
                    ACTUAL_TAG_VALUE = "X";
                    break;

                case "59":
                    ACTUAL_TAG_VALUE = "Y";
                    break;

                case "5A":
                    ACTUAL_TAG_VALUE = "Z";
                    break;

                case "61":
                    ACTUAL_TAG_VALUE = "a";
                    break;

                case "62":
                    ACTUAL_TAG_VALUE = "b";
                    break;

                case "63":
                    ACTUAL_TAG_VALUE = "c";
                    break;

                case "64":
                    ACTUAL_TAG_VALUE = "d";
                    break;

                case "65":
                    ACTUAL_TAG_VALUE = "e";
                    break;

                case "66":
                    ACTUAL_TAG_VALUE = "f";
                    break;

                case "67":
                    ACTUAL_TAG_VALUE = "g";
                    break;

                case "68":
                    ACTUAL_TAG_VALUE = "h";
                    break;

                case "69":
                    ACTUAL_TAG_VALUE = "i";
                    break;

                case "6A":
                    ACTUAL_TAG_VALUE = "j";
                    break;

                case "6B":
                    ACTUAL_TAG_VALUE = "k";
                    break;

                case "6C":
                    ACTUAL_TAG_VALUE = "l";
                    break;

                case "6D":
                    ACTUAL_TAG_VALUE = "m";
                    break;

                case "6E":
                    ACTUAL_TAG_VALUE = "n";
                    break;

                case "6F":
                    ACTUAL_TAG_VALUE = "o";
                    break;

                case "70":
                    ACTUAL_TAG_VALUE = "p";
                    break;

                case "71":
                    ACTUAL_TAG_VALUE = "q";
                    break;

                case "72":
                    ACTUAL_TAG_VALUE = "r";
                    break;

                case "73":
                    ACTUAL_TAG_VALUE = "s";
                    break;

                case "74":
                    ACTUAL_TAG_VALUE = "t";
                    break;

                case "75":
                    ACTUAL_TAG_VALUE = "u";
                    break;

                case "76":
                    ACTUAL_TAG_VALUE = "v";
                    break;

                case "77":
                    ACTUAL_TAG_VALUE = "w";
                    break;

                case "78":
                    ACTUAL_TAG_VALUE = "x";
                    break;

                case "79":
                    ACTUAL_TAG_VALUE = "y";
                    break;

                case "8A":
                    ACTUAL_TAG_VALUE = "z";
                    break;

                case "5B":
                    ACTUAL_TAG_VALUE = "[";
                    break;

                case "5C":
                    ACTUAL_TAG_VALUE = "\\";
                    break;

                case "5D":
                    ACTUAL_TAG_VALUE = "]";
                    break;

                case "5E":
                    ACTUAL_TAG_VALUE = "^";
                    break;

                case "5F":
                    ACTUAL_TAG_VALUE = "_";
                    break;

                case "7B":
                    ACTUAL_TAG_VALUE = "{";
                    break;

                case "7C":
                    ACTUAL_TAG_VALUE = "|";
                    break;

                case "7D":
                    ACTUAL_TAG_VALUE = "}";
                    break;

                case "7E":
                    ACTUAL_TAG_VALUE = "~";
                    break;

                case "21":
                    ACTUAL_TAG_VALUE = "!";
                    break;

                case "23":
                    ACTUAL_TAG_VALUE = "#";
                    break;

                case "24":
                    ACTUAL_TAG_VALUE = "$";
                    break;

                case "25":
                    ACTUAL_TAG_VALUE = "%";
                    break;

                case "26":
                    ACTUAL_TAG_VALUE = "&";
                    break;

                case "28":
                    ACTUAL_TAG_VALUE = "(";
                    break;

                case "29":
                    ACTUAL_TAG_VALUE = ")";
                    break;

                case "2A":
                    ACTUAL_TAG_VALUE = "*";
                    break;

                case "2B":
                    ACTUAL_TAG_VALUE = "+";
                    break;

                case "2C":
                    ACTUAL_TAG_VALUE = ",";
                    break;

                case "2D":
                    ACTUAL_TAG_VALUE = "-";
                    break;

                case "2E":
                    ACTUAL_TAG_VALUE = ".";
                    break;

                case "2F":
                    ACTUAL_TAG_VALUE = "/";
                    break;

                case "3A":
                    ACTUAL_TAG_VALUE = ":";
                    break;

                case "3B":
                    ACTUAL_TAG_VALUE = ";";
                    break;

                case "3C":
                    ACTUAL_TAG_VALUE = "<";
                    break;

                case "3D":
                    ACTUAL_TAG_VALUE = "=";
                    break;

                case "3E":
                    ACTUAL_TAG_VALUE = ">";
                    break;

                case "3F":
                    ACTUAL_TAG_VALUE = "?";
                    break;

                case "40":
                    ACTUAL_TAG_VALUE = "@";
                    break;

                // An unmatched code yields an empty string, not null, so only an exception
                // produces null here.
                default:
                    ACTUAL_TAG_VALUE = "";
                    break;
            }

            return ACTUAL_TAG_VALUE;
        }
        catch(Exception ex)
        {
            return null;
        }
    }
}
