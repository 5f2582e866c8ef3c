// Stand-in for Forge's simple channel (host not available here): a sent packet is encoded into a buffer, decoded
// and handed to its handler on the client side of this one-machine host.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        @SuppressWarnings("unchecked")
        void deliver(Object message) {
            FriendlyByteBuf buffer = new FriendlyByteBuf();
            buffer.m_130130_(index);
            encoder.accept((M) message, buffer);
            if (buffer.m_130242_() != index) {
                throw new IllegalStateException("Wrong packet index");
            }
            NetworkEvent.Context context = new NetworkEvent.Context();
            handler.accept(decoder.apply(buffer), () -> context);
        }
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (messages.putIfAbsent(messageType, new Message<>(index, encoder, decoder, handler)) != null) {
            throw new IllegalArgumentException("Message type registered twice: " + messageType);
        }
    }

    /**
     * The target is ignored and the message is handled at once on this thread, unlike Forge, which
     * sends it only to the target's connection.
     */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Message<?> registered = messages.get(message.getClass());
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message type: " + message.getClass());
        }
        registered.deliver(message);
    }
}
