// Stand-in for the attributecore mod (not available here): registers its attributes on its mod bus.
package com.talvevio.attributecore;

import com.talvevio.attributecore.init.AttributeInit;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("attributecore")
public class AttributeCore {
    public AttributeCore() {
        AttributeInit.ATTRIBUTES.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
