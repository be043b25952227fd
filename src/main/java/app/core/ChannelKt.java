/*
 * Creates a coroutine channel and picks its implementation class by the requested capacity. A
 * default-argument bridge supplies capacity 0 when the caller leaves it out.
 */
package app.core;

import app.core.ua150;
import app.core.ub36f;
import app.core.ubcf0;
import app.core.ubff9;
import app.core.uc937;
import kotlinx.coroutines.channels.Channel;

@uc937(
        읊 = {1, 0, 3},
        썐 = {1, 1, 13},
        뒯 = 2,
        뚛 = "",
        㺈 = {"Channel", "Lkotlinx/coroutines/channels/Channel;", "E", "capacity", "", "kotlinx-coroutines-core"}
)
public final class ChannelKt {
    @NonNull2
    public static Channel Channel$default(int capacity, int mask, Object marker) throws Throwable {
        // Bit 1 of mask marks capacity as omitted, so Channel$default(5, 1, null) builds the
        // capacity-0 channel.
        return Channel((mask & 1) != 0 ? 0 : capacity);
    }

    @NonNull2
    public static final <E> Channel<E> Channel(int capacity) throws Throwable {
        // The values -1, 0 and Integer.MAX_VALUE each select their own class. Any other value,
        // e.g. 8, goes to ua150 with that capacity.
        return (capacity != -1 ? (capacity != 0 ? (capacity != Integer.MAX_VALUE ? (Channel) (new ua150<>(capacity)) : (Channel) (new ub36f<>())) : (Channel) (new ubcf0<>())) : (Channel) (new ubff9<>()));
    }
}
