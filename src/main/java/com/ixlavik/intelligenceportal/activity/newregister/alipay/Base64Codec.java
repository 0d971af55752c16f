package com.ixlavik.intelligenceportal.activity.newregister.alipay;

/**
 * Converts between bytes and standard Base64 text, using the A–Z, a–z, 0–9, '+', '/' alphabet and
 * '=' padding. A static block fills encodeTable with the 64 characters and decodeTable with their
 * 6-bit values, marking every other ASCII code as -1. encode splits the input into 24-bit groups
 * and pads a short final group. decode first drops spaces, tabs and line breaks, then rebuilds
 * three bytes from each four characters. It handles padding only in the last group and returns
 * null for malformed input.
 */
public final class Base64Codec {
	
	private static char PAD = '=';
	
	private static byte[] decodeTable = new byte[128];
	private static char[] encodeTable = new char[64];

	static {
		int i;
		for (i = 0; i < 128; i++) {
			// (byte) 0xff is -1, the marker isBase64Char tests for; '=' keeps this marker, so
			// padding never counts as a data character.
			decodeTable[i] = (byte) 0xff;
		}

		// 'A'到'Z'为文本数据的第0~25个索引
		for (i = 'Z'; i >= 'A'; i--) {
			decodeTable[i] = (byte) (i - 'A');
		}

		// 'a'到'z'为文本数据的第26~51个索引
		for (i = 'z'; i >= 'a'; i--) {
			decodeTable[i] = (byte) (i - 'a' + 26);
		}

		// '0'到'9'为文本数据的第52~61个索引
		for (i = '9'; i >= '0'; i--) {
			decodeTable[i] = (byte) (i - '0' + 52);
		}

		// '+'为文本数据的第62个索引, '/'为文本数据的第63个索引, 即64个文本字符
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;

		// 0~25 ---> A, B, C, ..., Z
		for (i = 0; i <= 25; i++) {
			encodeTable[i] = (char) ('A' + i);
		}

		// 26~51 ---> a, b, c, ..., z
		int offset = 0;
		for (i = 26; i <= 51; i++, offset++) {
			encodeTable[i] = (char) ('a' + offset);
		}

		// 52~61 ---> 0, 1, ..., 9
		offset = 0;
		for (i = 52; i <= 61; i++, offset++) {
			encodeTable[i] = (char) ('0' + offset);
		}

		// 62 ---> +, 63 ---> /
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	/**
	 * 返回字符是否等于"="
	 */
	private static boolean isPad(char c) {
		return c == PAD;
	}

	/**
	 * 返回十进制字符是否在文本数据的解码表中
	 */
	private static boolean isBase64Char(char c) {
		// Codes of 128 and above are rejected before indexing, since the table has only 128
		// entries.
		return c < 128 && decodeTable[c] != -1;
	}

	/**
	 * 字节数组经BASE64编码后转为字符串
	 */
	public static String encode(byte[] data) {
		if (data == null) {
			return null;
		}

		// len counts bits, so 1 byte gives 8 and 3 bytes give 24.
		int len = data.length * 8;
		if (len == 0) {
			// 数组长度为0则直接返回空字符串
			return "";
		}

		// 按24位分组后剩余的位数, 为0或8或16
		int mod3 = len % 24;

		// 完整的24位分组数
		int encodedDataLength = len / 24;

		// Example: 4 bytes are 32 bits, one full group plus a remainder of 8, so 2 groups and 8
		// output characters, the last two of them '='.
		if (mod3 != 0) {
			// 除不尽则加1
			encodedDataLength++;
		}

		// 每3个byte字节依下述规则按位组合得到4个6位整数, 随后用每个6位整数在编码表中查找对应的字符,
		// 所有字符组成BASE64编码结果
		encodedDataLength *= 4;
		char[] encodedData = new char[encodedDataLength];

		int i = 0; // 用于遍历字节数组每3个字节, 构造符合规则的4个6位整数
		int j = 0; // 用于0~data.length
		int k = 0; // 用于0~encodedData.length

		byte byte1, byte2, byte3;
		byte byte1base, byte2base, byte3base, byte4base;
		byte temp1, temp2, temp3, temp4;

		for (i = 0; i < len / 24; i++) {
			temp1 = data[j++];
			temp2 = data[j++];
			temp3 = data[j++];
			byte1 = temp1;
			byte2 = temp2;
			byte3 = temp3;

			temp2 &= 0x0000000F; // 保留temp2的低4位
			temp1 &= 0x00000003; // 保留temp1的低2位

			// Shifting a negative byte right copies its sign bit into the top bits, and the XOR
			// clears those copies. For 0x80 (-128), >> 2 gives 0xE0 and ^ 0xC0 leaves 0x20, that
			// is 32, the top six bits of the byte.
			if ((byte1 & 0xFFFFFF80) == 0) {
				byte1base = (byte) (byte1 >> 2);
			} else {
				byte1base = (byte) ((byte1 >> 2) ^ 0xC0);
			}
			if ((byte2 & 0xFFFFFF80) == 0) {
				byte2base = (byte) (byte2 >> 4);
			} else {
				byte2base = (byte) ((byte2 >> 4) ^ 0xF0);
			}

			if ((byte3 & 0xFFFFFF80) == 0) {
				byte3base = (byte) (byte3 >> 6);
			} else {
				byte3base = (byte) ((byte3 >> 6) ^ 0xFC);
			}

			byte4base = byte3;

			encodedData[k++] = encodeTable[byte1base];
			// Second character: the low 2 bits of the first byte placed above the high 4 bits of
			// the second byte.
			encodedData[k++] = encodeTable[(byte2base | (temp1 << 4))];
			// Third character: the low 4 bits of the second byte placed above the high 2 bits of
			// the third; the fourth character is the third byte's low 6 bits.
			encodedData[k++] = encodeTable[((temp2 << 2) | byte3base)];
			encodedData[k++] = encodeTable[byte4base & 0x3F];
		}

		switch (mod3) {
		// With one byte left, the output is its top six bits, then its low two bits moved to the
		// top of a 6-bit value, then two pads; 0xFF becomes "/w==".
		case 8:

			temp1 = data[j]; // 读取源数据

			if ((temp1 & 0xFFFFFF80) == 0) {
				byte1base = (byte) (temp1 >> 2);
			} else {
				byte1base = (byte) ((temp1 >> 2) ^ 0xC0);
			}

			temp1 &= 0x00000003; // 清掉前6位

			encodedData[k++] = encodeTable[byte1base];
			encodedData[k++] = encodeTable[(temp1 << 4)];
			encodedData[k++] = PAD;
			encodedData[k++] = PAD;

			break;
		// With two bytes left, the 16 bits plus two zero bits make three characters, followed by
		// one pad.
		case 16:
			temp1 = data[j++]; // 读取剩余的第一个字节
			temp2 = data[j]; // 读取剩余的第二个字节

			byte1 = temp1;
			byte2 = temp2;
			temp2 &= 0x0000000F; // 保存temp2的后4位
			temp1 &= 0x00000003; // 清掉temp1的前6位

			if ((byte1 & 0xFFFFFF80) == 0) {
				byte1base = (byte) (byte1 >> 2);
			} else {
				byte1base = (byte) ((byte1 >> 2) ^ 0xC0);
			}

			if ((byte2 & 0xFFFFFF80) == 0) {
				byte2base = (byte) (byte2 >> 4);
			} else {
				byte2base = (byte) ((byte2 >> 4) ^ 0xF0);
			}

			encodedData[k++] = encodeTable[byte1base];
			encodedData[k++] = encodeTable[(byte2base | (temp1 << 4))];
			encodedData[k++] = encodeTable[(temp2 << 2)];
			encodedData[k++] = PAD;

			break;
		}

		return new String(encodedData);
	}

	/**
	 * BASE64字符串解码后转为字节数组
	 */
	public static byte[] decode(String text) {
		if (text == null) {
			return null;
		}

		char[] data = text.toCharArray();

		int len = ((data != null) ? data.length : 0);

		// 转换字符数组为紧凑字符数组
		int tempLen = len;
		int x = 0;

		// 判断字符串中有无空格、回车等无意义字符; 有, 则原数组下标不次移动
		if (data != null) {
			for (int z = 0; z < len; z++) {
				// Whitespace is squeezed out in place: x advances only for kept characters, so the
				// first tempLen entries hold the compact text and the rest are ignored.
				boolean bln = data[z] == ' ' || data[z] == '\r' || data[z] == '\n' || data[z] == '\t';

				if (bln) {
					tempLen--;
				} else {
					data[x++] = data[z];
				}
			}
		}

		// 去除无意义字符后的长度
		len = tempLen;

		// After whitespace removal the count must be a multiple of 4, so "QQ=" returns null while
		// "QQ==" is accepted.
		if (len % 4 != 0) {
			// 长度不是4的倍数, 无法还原
			return null;
		}

		len /= 4;

		// Empty or all-whitespace input decodes to an empty array.
		if (len == 0) {
			// 长度除4后得0, 跳出
			return new byte[0];
		}

		byte byte1, byte2, byte3, byte4;
		// 分组数 * 3
		byte[] out = new byte[len * 3];

		int i = 0;
		int j = 0;
		int k = 0; // 用于0~out.length

		// The loop covers every group except the last, whose padding is handled below; any
		// character outside the alphabet, '=' included, returns null.
		for (; i < len - 1; i++) {
			char char1 = data[j++]; // 依次取每组的第1~4个char
			char char2 = data[j++];
			char char3 = data[j++];
			char char4 = data[j++];

			// 下4个if判断char是否在decodeTable范围内
			if (!isBase64Char(char1)) {
				return null;
			}
			if (!isBase64Char(char2)) {
				return null;
			}
			if (!isBase64Char(char3)) {
				return null;
			}
			if (!isBase64Char(char4)) {
				return null;
			}

			byte1 = decodeTable[char1];
			byte2 = decodeTable[char2];
			byte3 = decodeTable[char3];
			byte4 = decodeTable[char4];

			// The inverse of encode: 6+2 bits, 4+4 bits and 2+6 bits make the three bytes.
			out[k++] = (byte) ((byte1 << 2) | (byte2 >> 4));
			out[k++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
			out[k++] = (byte) ((byte3 << 6) | byte4);
		}

		// 处理最后一组, 可能含有填充字符"="
		char char1 = data[j++];
		char char2 = data[j++];

		if (!isBase64Char(char1) || !isBase64Char(char2)) {
			return null;
		}

		byte1 = decodeTable[char1];
		byte2 = decodeTable[char2];

		char char3 = data[j++];
		char char4 = data[j++];

		// Two pads mean one byte, and the unused low 4 bits of the second character must be zero.
		// "QQ==" passes and gives the byte 0x41, while "QR==" returns null.
		if (isPad(char3) && isPad(char4)) { // 判断3、4位是否都等于"="
			if ((byte2 & 0xf) != 0) {
				return null; // byte2的低4位有数据, 便不合法
			}

			int resultLen = i * 3 + 1;
			byte[] tmp = new byte[resultLen];
			System.arraycopy(out, 0, tmp, 0, i * 3);

			tmp[k] = (byte) ((byte1 << 2) | (byte2 >> 4));
			return tmp;
		}

		else if (!isPad(char3) && isPad(char4)) {

			byte3 = decodeTable[char3];

			if ((byte3 & 3) != 0) {
				return null;
			}

			int resultLen = i * 3 + 2;
			byte[] tmp = new byte[resultLen];
			System.arraycopy(out, 0, tmp, 0, i * 3);

			tmp[k++] = (byte) ((byte1 << 2) | (byte2 >> 4));
			tmp[k] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
			return tmp;
		}

		else if (!isPad(char3) && !isPad(char4)) {
			if (!isBase64Char(char3) || !isBase64Char(char4)) {
				return null;
			}
			byte3 = decodeTable[char3];
			byte4 = decodeTable[char4];
			out[k++] = (byte) ((byte1 << 2) | (byte2 >> 4));
			out[k++] = (byte) (((byte2 & 0xf) << 4) | ((byte3 >> 2) & 0xf));
			out[k++] = (byte) ((byte3 << 6) | byte4);
			return out;
		} else {
			return null;
		}
	}

}
