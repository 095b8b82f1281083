// Stand-in for Ars Nouveau 5.x (1.21.1): the augments of a resolving spell part.
package com.hollingsworth.arsnouveau.api.spell;

import java.util.List;

public class SpellStats {
    private final List<?> augments;

    public SpellStats(List<?> augments) {
        this.augments = augments;
    }

    public boolean hasBuff(Object augment) {
        return augments.contains(augment);
    }
}
