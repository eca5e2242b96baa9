/*
 * Produces smooth two-dimensional gradient noise from a supplied Random. The constructor shuffles
 * an index array and then calls init, which fills tables of random values and unit gradient
 * vectors and shuffles a permutation of 0..4095. init copies the low entries into the upper half
 * so that indexes such as permutation[i + by0] stay in bounds. noise2 hashes the four corners of a
 * lattice cell through the permutation, takes the dot product of each corner's gradient with the
 * offset to the point, and blends the four results with a smoothstep curve.
 */
package app.core;

import java.util.Random;

public class NoiseGenerator {
    private int[] permutation;
    private float[][] gradients3;
    private float[][] gradients2;
    private float[] values;
    private int[] shuffled;
    private final Random random;

    public NoiseGenerator(Random random, int size) {
        shuffled = new int[size << 1];
        this.random = random;
        int i = 0;
        // The post-increment stores i and then advances it, so slots 0..size-1 hold their own
        // index.
        while (i < size) {
            shuffled[i] = i++;
        }

        // Walks from size-1 down to 1, swapping each slot with a slot drawn from 0..size-1.
        while (--i > 0) {
            int temp = shuffled[i];
            int index = nextInt(size);
            shuffled[i] = shuffled[index];
            shuffled[index] = temp;
        }

        init();
    }

    private void init() {
        permutation = new int[8194];
        gradients3 = new float[8194][3];
        gradients2 = new float[8194][2];
        values = new float[8194];
        int i = 0;

        while (i < 4096) {
            permutation[i] = i;
            // nextInt(8192) minus 4096, divided by 4096, lands in [-1, 1); for example, a draw of
            // 6144 gives 0.5.
            values[i] = (nextInt(4096 << 1) - 4096) / 4096.0F;

            for (int var = 0; var < 2; var++) {
                gradients2[i][var] = (nextInt(4096 << 1) - 4096) / 4096.0F;
            }

            // Scaling to unit length makes the dot products in noise2 depend only on the
            // gradient's direction.
            normalize2(gradients2[i]);

            for (int var = 0; var < 3; var++) {
                gradients3[i][var] = (nextInt(4096 << 1) - 4096) / 4096.0F;
            }

            normalize3(gradients3[i]);
            i++;
        }

        while (--i > 0) {
            int temp = permutation[i];
            int random = nextInt(4096);
            permutation[i] = permutation[random];
            permutation[random] = temp;
        }

        // Copies entries 0..4097 into 4096..8193. Because a permutation value is at most 4095,
        // adding a cell index of up to 255 still reads a filled slot.
        for (i = 0; i < 4096 + 2; i++) {
            permutation[(4096 + i)] = permutation[i];
            values[(i + 4096)] = values[i];

            for (int var = 0; var < 2; var++) {
                gradients2[(i + 4096)][var] = gradients2[i][var];
            }

            for (int var = 0; var < 3; var++) {
                gradients3[(i + 4096)][var] = gradients3[i][var];
            }
        }
    }

    private float lerp(float amount, float value1, float value2) {
        return value1 + amount * (value2 - value1);
    }

    private void normalize2(float[] vec) {
        float x = vec[0];
        float y = vec[1];
        float sqrt = (float) (1.0 / Math.sqrt(x * x + y * y));
        vec[0] *= sqrt;
        vec[1] *= sqrt;
    }

    private void normalize3(float[] vec) {
        float x = vec[0];
        float y = vec[1];
        float z = vec[2];
        float sqrt = (float) (1.0 / Math.sqrt(x * x + y * y + z * z));
        vec[0] *= sqrt;
        vec[1] *= sqrt;
        vec[2] *= sqrt;
    }

    private int nextInt(int value) {
        return random.nextInt(value);
    }

    private float smoothstep(float var) {
        // Computes 3t² - 2t³, which is 0 at 0 and 1 at 1 with zero slope at both ends; for
        // example, 0.5 maps to 0.5.
        return var * var * (3.0F - 2.0F * var);
    }

    public float noise2(float x, float y) {
        int bx0, bx1, by0, by1, b00, b10, b01, b11;
        float rx0, rx1, ry0, ry1, sy, sx, a, b, u, v;
        int i, j;

        // Adding 4096 keeps t positive for x above -4096, so the int cast floors. The mask then
        // wraps the cell index into 0..255. Example: x = 1.25 gives t = 4097.25, bx0 = 1, bx1 = 2,
        // rx0 = 0.25 and rx1 = -0.75.
        float t = x + 4096;
        bx0 = ((int) t) & ((1<<8)-1);
        bx1 = (bx0+1) & ((1<<8)-1);
        rx0 = t - (int)t;
        rx1 = rx0 - 1.0f;

        t = y + 4096;
        by0 = ((int) t) & ((1<<8)-1);
        by1 = (by0+1) & ((1<<8)-1);
        ry0 = t - (int)t;
        ry1 = ry0 - 1.0f;

        // i and j are at most 4095, so adding by0 or by1 stays inside the duplicated table.
        i = permutation[bx0];
        j = permutation[bx1];

        b00 = permutation[i + by0];
        b10 = permutation[j + by0];
        b01 = permutation[i + by1];
        b11 = permutation[j + by1];

        sx = smoothstep(rx0);
        sy = smoothstep(ry0);

        // blend the corner gradient contributions along x, then along y
        u = rx0 * gradients2[b00][0] + ry0 * gradients2[b00][1];
        v = rx1 * gradients2[b10][0] + ry0 * gradients2[b10][1];
        a = lerp(sx, u, v);

        u = rx0 * gradients2[b01][0] + ry1 * gradients2[b01][1];
        v = rx1 * gradients2[b11][0] + ry1 * gradients2[b11][1];
        b = lerp(sx, u, v);

        // At a lattice point rx0, ry0 and sy are zero, so a is zero and the result is zero.
        return lerp(sy, a, b);
    }
}
