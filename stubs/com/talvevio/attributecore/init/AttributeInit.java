// Stand-in for attributecore's attributes (not available here): the Magic Find attribute, default 0.
package com.talvevio.attributecore.init;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class AttributeInit {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "attributecore");
    public static final RegistryObject<Attribute> MAGIC_FIND = ATTRIBUTES.register("magic_find",
        () -> new Attribute("attribute.attributecore.magic_find", 0.0));
}
