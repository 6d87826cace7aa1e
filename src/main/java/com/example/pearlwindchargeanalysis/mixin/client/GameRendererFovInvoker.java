/*
 * Client-only Mixin interface; casting a class_757 instance to it lets other code call that
 * class's method_3196.
 */
package com.example.pearlwindchargeanalysis.mixin.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public interface GameRendererFovInvoker {
    /**
     * The generated body passes all three arguments straight to method_3196 and returns its float.
     */
    @Invoker("method_3196")
    float pearlwind_chargeanalysis$invokeGetFov(class_4184 camera, float tickDelta, boolean changingFov);
}
