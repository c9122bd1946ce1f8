/*
 * Stand-in for JSR-184's Graphics3D, which no registry serves for Java SE. It renders nothing:
 * it holds only the two members AboutME calls, and reports the least that the JSR allows.
 */
package javax.microedition.m3g;

import java.util.Hashtable;

public class Graphics3D {
    private static final Graphics3D instance = new Graphics3D();

    private Graphics3D() {
    }

    public static final Graphics3D getInstance() {
        return instance;
    }

    public static final Hashtable getProperties() {
        Hashtable properties = new Hashtable();
        String[] flags = {
                "supportAntialiasing",
                "supportTrueColor",
                "supportDithering",
                "supportMipmapping",
                "supportPerspectiveCorrection",
                "supportLocalCameraLighting"
        };
        for (int index = 0; index < flags.length; index++) {
            properties.put(flags[index], Boolean.FALSE);
        }
        properties.put("maxLights", new Integer(8));
        properties.put("maxViewportWidth", new Integer(256));
        properties.put("maxViewportHeight", new Integer(256));
        properties.put("maxViewportDimension", new Integer(256));
        properties.put("maxTextureDimension", new Integer(256));
        properties.put("maxSpriteCropDimension", new Integer(256));
        properties.put("maxTransformsPerVertex", new Integer(2));
        properties.put("numTextureUnits", new Integer(1));
        return properties;
    }
}
