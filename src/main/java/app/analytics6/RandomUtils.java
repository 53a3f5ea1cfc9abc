/*
 * Builds a 32-character string of random decimal digits, each drawn from a fresh java.util.Random.
 */
package app.analytics6;

import java.util.Random;

public class RandomUtils {

    public static String randomDigits() {
        StringBuffer sb = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 32; i++) {
            sb.append(random.nextInt(10));//产生0-9的随机数
        }
        return sb.toString();
    }

}
