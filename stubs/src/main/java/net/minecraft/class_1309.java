package net.minecraft;

/**
 * Stand-in for Minecraft's class_1309 (LivingEntity), not the game: the stacks held in each hand.
 */
public class class_1309 extends class_1297 {
    public class_1799 mainHand = new class_1799(null);
    public class_1799 offHand = new class_1799(null);

    public class_1309(double width, double height) {
        super(width, height);
    }

    public class_1799 method_6047() {
        return this.mainHand;
    }

    public class_1799 method_6079() {
        return this.offHand;
    }
}
