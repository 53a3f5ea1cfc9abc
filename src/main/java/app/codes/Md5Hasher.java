/*
 * Computes the MD5 digest of a string and returns it as 32 lower-case hex characters. digest
 * resets the four state words and pads the message into 32-bit words. It then runs processBlock on
 * each 16-word block, which mixes the block into the state, and prints the final state with
 * intToHex. Because the state lives in instance fields, calls on one instance must not overlap,
 * and reset must come before each new message.
 */
package app.codes;

public class Md5Hasher {

    /** MD5算法的初始常量 */
    public final int initA = 0x67452301;
    public final int initB = 0xEFCDAB89;
    public final int initC = 0x98BADCFE;
    public final int initD = 0x10325476;
    
    /** 存放处理之后的4个整数 abcd*/
    public  int stateA ;
    public  int stateB ;
    public  int stateC ;
    public  int stateD ;

    /**今后的每步的位移都在这里 */
    public final int[] shiftTable = new int[]{7,  12, 17, 22, 7,  12, 17, 22,
                                               7,  12, 17, 22, 7,  12, 17, 22,
                                               5,  9,  14,20, 5,  9,  14,20,
                                               5,  9,  14,20, 5,  9,  14,20,
                                               4, 11,  16,23, 4, 11,  16,23,
                                               4, 11,  16,23, 4, 11,  16,23,
                                               6, 10,  15,21, 6, 10,  15,21,
                                               6, 10,  15,21, 6, 10,  15,21};

    /** 每步使用的正弦常量表 */
    public final int[] sineTable = new int[]{0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee,
                                                            0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
                                                            0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be,
                                                            0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
                                                            
                                                            0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa,
                                                            0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
                                                            0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed,
                                                            0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
                    
                                                            0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c,
                                                            0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
                                                            0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05,
                                                            0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
                    
                                                            0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039,
                                                            0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
                                                            0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1,
                                                            0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391 };

    
    /** 新建算法引擎 */
    public Md5Hasher() {
    }

    /** 填充信息 */
    public final int[] padMessage(String message) {
        int nowLength = message.length();
        // The result is a whole number of 16-word blocks, with room for the 0x80 byte and an
        // 8-byte length. A length of 55 gives ((63/64)+1)*16 = 16 words, one block, while 56 gives
        // 32 words, two blocks. The length in bits goes in the second-to-last word, and the last
        // word stays 0.
        int wordCount = ((nowLength + 8) / 64 + 1) * 16;

        /* 填充字节为0。 */
        int words[] = new int[wordCount];
        for (int i = 0; i < wordCount; ++i) {
            words[i] = 0;
        }

        /* 把消息加到填充字中 */
        for (int i = 0; i < nowLength; ++i) {
            // Characters are packed little-endian, four per word: for "abc", word 0 holds 'a' in
            // its low byte, then 'b', then 'c'.
            words[i >> 2] |= (message.charAt(i)) << ((i % 4) * 8);
        }

        /* 填充1 */
        words[nowLength >> 2] |= (0x80 << ((nowLength % 4) * 8));

        /* 添加运算数的低位的长度 */
        words[wordCount - 2] = (nowLength * 8);
        return words;
    }

    /** 每一32位的数的hash结果变成字符串 */
    public final String intToHex(int i) {
        // Writes the word's four bytes starting with the low byte, so 0x01020304 becomes
        // "04030201".
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < 4; ++k) {
            // The & 0xFF turns a negative remainder back into 0..255. "%2s" pads one-digit values
            // with a space, and the space becomes "0": 0x0a gives "0a".
            String str = String.format("%2s", Integer.toHexString((i >> (k * 8)) % 256 & 0xFF));
            out.append(str.replace(' ', '0'));
        }
        return out.toString();
    }

    /**
     * 循环的64步的每步hash（每16步使用的函数F，G，H，I都不一样）
     * @param m 16个整数组成的消息块
     */
    public final void processBlock(int[] m) {
        // The block is mixed into local copies. The state words are changed only at the end, by
        // adding the results.
        int a = this.stateA;
        int b = this.stateB;
        int c = this.stateC;
        int d = this.stateD;
        int f = 0;
        int g = 0;
        // Sixteen steps each use one of the four boolean functions. Each round reads the message
        // words in a different order g, for example step 17 uses (85+1)%16 = 6, step 33 uses
        // (99+5)%16 = 8 and step 50 uses 350%16 = 14.
        for (int i = 0; i < 64; ++i) {
            if (i < 16) {
                f = (b & c) | ((~b) & d);
                g = i;
            } else if (i < 32) {
                f = (d & b) | ((~d) & c);
                g = ((5 * i) + 1) % 16;
            } else if (i < 48) {
                f = b ^ c ^ d;
                g = (3 * i + 5) % 16;
            } else {
                f = c ^ (b | (~d));
                g = (7 * i) % 16;
            }
            // The registers rotate (a←d, d←c, c←b), and only b receives the newly mixed value.
            int tmp = d;
            d = c;
            c = b;
            b = b + rotateLeft((a + f + sineTable[i] + m[g]), shiftTable[i]);
            a = tmp;
        }
        // Adding to the previous state, with int overflow wrapping, chains each block to the
        // blocks before it.
        this.stateA = (a + this.stateA);
        this.stateB = (b + this.stateB);
        this.stateC = (c + this.stateC);
        this.stateD = (d + this.stateD);
    }

    /** 计算字符串的MD5，返回32位16进制字符串 */
    public String digest(String messageBytes) {
        // The state is reset first, so a second call on the same instance does not continue from
        // the last digest.
        reset();
        int[] words = padMessage(messageBytes);

        /* 这里的每1块都只有512位 */
        for (int block = 0; block < words.length / 16; ++block) {

            /* 每块16个整数 */
            int[] m = new int[16];
            // Copies block number block, 16 words starting at block*16, into m for processBlock.
            System.arraycopy(words, 0 + block * 16, m, 0, 16);
            processBlock(m);
        }
        // The digest prints A, B, C, D in that order, each with its bytes low to high.
        return intToHex(this.stateA) + intToHex(this.stateB) + intToHex(this.stateC) + intToHex(this.stateD);
    }

    /** 重设整个引擎，再来一次 */
    public final void reset() {
        this.stateA = initA;
        this.stateB = initB;
        this.stateC = initC;
        this.stateD = initD;
    }

    /** 位移 */
    public final int rotateLeft(int x, int n) {
        // The unsigned >>> brings the high bits back in at the bottom. The shifts used here are
        // 4..23, within 1..31.
        return (x << n) | (x >>> (32 - n));
    }

}
