// Stand-in for Minecraft's SoundEvents (see README: stubs/ replaces Minecraft). The code does not tell
// what these sounds are, so each is named after its own field.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11689_ = register("f_11689_");
    public static final SoundEvent f_11749_ = register("f_11749_");
    public static final SoundEvent f_11750_ = register("f_11750_");
    public static final SoundEvent f_11803_ = register("f_11803_");
    public static final SoundEvent f_11830_ = register("f_11830_");
    public static final SoundEvent f_11837_ = register("f_11837_");
    public static final SoundEvent f_11850_ = register("f_11850_");
    public static final SoundEvent f_11851_ = register("f_11851_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11889_ = register("f_11889_");
    public static final SoundEvent f_11922_ = register("f_11922_");
    public static final SoundEvent f_11924_ = register("f_11924_");
    public static final SoundEvent f_11954_ = register("f_11954_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_12000_ = register("f_12000_");
    public static final SoundEvent f_12056_ = register("f_12056_");
    public static final SoundEvent f_12084_ = register("f_12084_");
    public static final SoundEvent f_12085_ = register("f_12085_");
    public static final SoundEvent f_12088_ = register("f_12088_");
    public static final SoundEvent f_12272_ = register("f_12272_");
    public static final SoundEvent f_12312_ = register("f_12312_");
    public static final SoundEvent f_12341_ = register("f_12341_");
    public static final SoundEvent f_12356_ = register("f_12356_");
    public static final SoundEvent f_12375_ = register("f_12375_");
    public static final SoundEvent f_12423_ = register("f_12423_");
    public static final SoundEvent f_12431_ = register("f_12431_");
    public static final SoundEvent f_12432_ = register("f_12432_");
    public static final SoundEvent f_12499_ = register("f_12499_");
    public static final SoundEvent f_12512_ = register("f_12512_");
    public static final SoundEvent f_12557_ = register("f_12557_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_12598_ = register("f_12598_");
    public static final SoundEvent f_12626_ = register("f_12626_");
    public static final SoundEvent f_144129_ = register("f_144129_");
    public static final SoundEvent f_215750_ = register("f_215750_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215774_ = register("f_215774_");
    public static final SoundEvent f_215776_ = register("f_215776_");

    /**
     * Creates the event without registering it anywhere, whereas Minecraft adds each sound event
     * to its registry.
     */
    private static SoundEvent register(String field) {
        return new SoundEvent(new ResourceLocation(field));
    }
}
