// Stand-in for Minecraft's net.minecraft.world.level.EntityGetter: a plain stand-in written from the mod's calls.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public interface EntityGetter {
    /** getEntitiesOfClass: live entities of the class whose box touches the area and that pass the filter. */
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter);

    /** Every player in the world (host-facing). */
    List<? extends Player> players();

    /** getNearestPlayer within distance (a negative distance means any); the flag (no creative players) has no game modes to act on here. */
    default Player m_45924_(double x, double y, double z, double distance, boolean survivalOnly) {
        Player best = null;
        double bestSq = -1;
        for (Player p : players()) {
            if (!p.m_6084_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((distance < 0 || d < distance * distance) && (best == null || d < bestSq)) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }
}
