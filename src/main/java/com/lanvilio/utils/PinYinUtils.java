/*
 * Turns Chinese text into toneless lowercase pinyin, character by character. Each character in the
 * range U+4E00 to U+9FA5 is looked up in the pinyin dictionary, its readings are reshaped by a
 * fixed output format, and the first reading replaces it. Every other character is copied
 * unchanged. Readings arrive as syllables with a tone digit; with this format the digit is dropped
 * and ü is written as v.
 */
package com.lanvilio.utils;

import app.pinyin.core.PinyinDict;
import app.pinyin.format.CaseType;
import app.pinyin.format.PinyinOutputFormat;
import app.pinyin.format.ToneType;
import app.pinyin.format.VCharType;
import app.pinyin.format.error.BadFormatException;

public class PinYinUtils {

	// 将字符串中的汉字转换为不带声调的小写拼音
	public static String getPingYin(String inputString) {
		PinyinOutputFormat outputFormat = new PinyinOutputFormat();
		outputFormat.caseType = CaseType.LOWERCASE;
		outputFormat.toneType = ToneType.WITHOUT_TONE;
		outputFormat.vCharType = VCharType.WITH_V;
		inputString = inputString.trim();
		// A null input throws here; trimming means leading and trailing spaces never reach the
		// output.
		char[] input = inputString.trim().toCharArray();
		String output = "";

		try {
			for (int i = 0; i < input.length; i++) {
				// Each char is tested alone, so a supplementary-plane ideograph, stored as two
				// surrogate chars, is copied unchanged.
				if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
					char ch = input[i];
					PinyinDict dict = PinyinDict.Holder.INSTANCE;
					// The table key is the uppercase hex of the char, e.g. 中 (U+4E2D) is looked up
					// as "4E2D".
					String codePoint = Integer.toHexString(ch).toUpperCase();
					String temp = dict.pinyinTable.getProperty(codePoint);
					// 字典中没有有效读音时视为无结果
					if (!(temp != null && !temp.equals("(none0)") && temp.startsWith("(") && temp.endsWith(")"))) {
						temp = null;
					}
					String[] t2;
					if (temp != null) {
						// Parentheses are stripped and readings split on commas, e.g.
						// "(zhong1,zhong4)" gives zhong1 and zhong4.
						t2 = temp.substring(temp.indexOf("(") + 1, temp.lastIndexOf(")")).split(",");
					} else {
						t2 = null;
					}

					if (t2 != null) {
						for (int j = 0; j < t2.length; j++) {
							String str = t2[j];
							if (ToneType.WITH_TONE_MARK == outputFormat.toneType
									&& (VCharType.WITH_V == outputFormat.vCharType || VCharType.WITH_U_AND_COLON == outputFormat.vCharType)) {
								throw new BadFormatException("tone marks cannot be added to v or u" + ":");
							}
							// without tone
							if (ToneType.WITHOUT_TONE == outputFormat.toneType) {
								String regex = "[1-5]";
								// Any digit 1–5 is removed, e.g. "zhong1" becomes "zhong".
								str = str.replaceAll(regex, "");
							}
							// tone marks mode
							else if (ToneType.WITH_TONE_MARK == outputFormat.toneType) {
								str = str.replaceAll("u:", "v").toLowerCase();

								if (str.matches("[a-z]*[1-5]?")) {
									if (str.matches("[a-z]*[1-5]")) {
										int tuneNumber = Character.getNumericValue(str.charAt(str.length() - 1));
										int aOIndex = 0;
										int aIndex = str.indexOf('a');
										int eIndex = str.indexOf('e');
										int ouIndex = str.indexOf("ou");
										char character = '$';

										if (-1 != aIndex) {
											aOIndex = aIndex;
											character = 'a';
										} else if (-1 != eIndex) {
											aOIndex = eIndex;
											character = 'e';
										} else if (-1 != ouIndex) {
											aOIndex = ouIndex;
											character = "ou".charAt(0);
										} else {
											aOIndex = -1;
											for (int k = str.length() - 1; k >= 0; k--) {
												if (String.valueOf(str.charAt(k)).matches("[aeiouv]")) {
													aOIndex = k;
													character = str.charAt(k);
													break;
												}
											}
										}

										if ('$' != character && -1 != aOIndex) {
											StringBuffer buffer = new StringBuffer();
											String toneCharacters = "aeiouv";
											String tunedCharacters = "āáăàaēéĕèeīíĭìiōóŏòoūúŭùuǖǘǚǜü";
											char indexOfTunedCharacter = tunedCharacters.charAt(5 * toneCharacters.indexOf(character) + (tuneNumber - 1));
											str = buffer.append(str.substring(0, aOIndex).replaceAll("v", "ü"))
													.append(indexOfTunedCharacter)
													.append(str.substring(aOIndex + 1, str.length() - 1).replaceAll("v", "ü")).toString();
										}
									} else {
										str = str.replaceAll("v", "ü");
									}
								}
							}
							// vcharacter mode
							if (VCharType.WITH_V == outputFormat.vCharType) {
								// Runs after tone removal, so "lu:4" becomes "lu:" and then "lv".
								str = str.replaceAll("u:", "v");
							}
							// unicode mode
							else if (VCharType.WITH_U_UNICODE == outputFormat.vCharType) {
								str = str.replaceAll("u:", "ü");
							}

							// case mode
							if (CaseType.UPPERCASE == outputFormat.caseType) {
								str = str.toUpperCase();
							}

							t2[j] = str;
						}
					} else {
						t2 = null;
					}

					if (t2 != null) {
						// Only the first listed reading is kept, so a character with several
						// readings always maps to the first one.
						output += t2[0];
					} else {
						output += input[i];
					}
				} else {
					output += Character.toString(input[i]);
				}
			}
		} catch (BadFormatException e) {
			// On this error the text built so far is returned.
			e.printStackTrace();
		}

		return output;
	}
}
