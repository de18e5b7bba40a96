/*
 * Gives Mod Menu the CombatConfigScreen constructor as its factory, so each request builds a new
 * screen around the given parent.
 */
package de.belnelio.spearcombat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.belnelio.spearcombat.gui.CombatConfigScreen;

public final class SpearCombatModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CombatConfigScreen::new;
    }
}
