package app.core2;

import app.game.GameController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Utility class for loading shader code from the shaders directory.
 */
public class ShaderLoader {
    
    /**
     * Read shader code from the shaders directory.
     * 
     * @param filename The shader filename
     * @return The shader code as a String
     * @throws IllegalStateException if the shader file cannot be read
     */
    public static String readShader(String filename) {
        InputStream inputStream = GameController.loadConfigFile("data/shaders/" + filename).read();
        // No charset is given, so the platform default charset decodes the shader.
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));

        try {
            StringBuilder vertShader = new StringBuilder();
            String line;

            while ((line = br.readLine()) != null) {
                // Every line, including the last, ends with "\n" whatever the original line
                // endings were. An empty file yields "".
                vertShader.append(line);
                vertShader.append("\n");
            }

            return vertShader.toString();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read shader: " + filename, e);
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                // A close failure is only printed, and the text already read is still returned.
                e.printStackTrace();
            }
        }
    }
}
