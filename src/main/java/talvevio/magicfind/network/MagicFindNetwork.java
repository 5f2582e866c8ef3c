/*
 * Sets up one Forge SimpleChannel carrying one message type, a container id plus a set of slot
 * indices, sent to a single server player and applied on arrival through
 * MagicFindNewItemMarks.receiveMarks. register must run before sendNewItemMarks, which silently
 * drops sends until then. A connection is accepted only when both sides report the same protocol
 * string.
 */
package talvevio.magicfind.network;

import talvevio.magicfind.MagicFind;
import talvevio.magicfind.client.MagicFindNewItemMarks;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class MagicFindNetwork {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * A peer whose PROTOCOL_VERSION differs fails both acceptance checks, so changing the packet
     * layout without changing this string lets mismatched peers connect.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        MagicFind.id("main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );
    private static boolean registered;
    private static int packetId;

    private MagicFindNetwork() {
    }

    public static void register() {
        // Without this guard a second call would register the packet again under the next id.
        if (registered) {
            return;
        }
        CHANNEL.registerMessage(
            packetId++,
            NewItemMarksPacket.class,
            NewItemMarksPacket::encode,
            NewItemMarksPacket::decode,
            NewItemMarksPacket::handle
        );
        registered = true;
    }

    public static void sendNewItemMarks(ServerPlayer player, int containerId, Set<Integer> slots) {
        if (!registered) {
            return;
        }
        // Copies the caller's set so later changes to it cannot alter the queued packet; null
        // becomes an empty set, which encodes as a count of zero.
        Set<Integer> marks = slots == null ? Set.of() : new HashSet<>(slots);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new NewItemMarksPacket(containerId, marks));
    }

    public record NewItemMarksPacket(int containerId, Set<Integer> slots) {
        /**
         * Writes the container id, the set size, then each slot through m_130130_; decode reads
         * the same three parts in the same order with m_130242_, so the two methods must stay in
         * step.
         */
        private static void encode(NewItemMarksPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.containerId());
            buffer.m_130130_(packet.slots().size());
            for (int slot : packet.slots()) {
                buffer.m_130130_(slot);
            }
        }

        private static NewItemMarksPacket decode(FriendlyByteBuf buffer) {
            int containerId = buffer.m_130242_();
            int size = buffer.m_130242_();
            Set<Integer> slots = new HashSet<>();
            for (int i = 0; i < size; i++) {
                slots.add(buffer.m_130242_());
            }
            return new NewItemMarksPacket(containerId, slots);
        }

        private static void handle(NewItemMarksPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            // enqueueWork runs receiveMarks on the main thread instead of the network thread the
            // handler is called on.
            context.enqueueWork(() -> MagicFindNewItemMarks.receiveMarks(packet.containerId(), packet.slots()));
            context.setPacketHandled(true);
        }
    }
}
