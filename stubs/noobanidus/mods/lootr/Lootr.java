// Stand-in for the Lootr mod (not available here): loaded so that Magic Find sees it.
package noobanidus.mods.lootr;

import net.minecraftforge.fml.common.Mod;

@Mod("lootr")
public class Lootr {
}
