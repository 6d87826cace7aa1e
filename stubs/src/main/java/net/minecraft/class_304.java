package net.minecraft;

/**
 * Stand-in for Minecraft's class_304 (KeyBinding), not the game: counts presses that a host makes.
 */
public class class_304 {
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
    }

    public void press() {
        this.timesPressed++;
    }

    // One press is consumed per call.
    public boolean method_1436() {
        if (this.timesPressed == 0) {
            return false;
        }
        this.timesPressed--;
        return true;
    }
}
