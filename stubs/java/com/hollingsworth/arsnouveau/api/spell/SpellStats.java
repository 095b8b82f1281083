// Ars Nouveau stand-in.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.List;

public class SpellStats {
    private final List<?> augments;

    public SpellStats(List<?> augments) { this.augments = augments; }

    public boolean hasBuff(Object augment) { return augments.contains(augment); }
}
