/*
 * Builds a lookup table of Dispatcher instances indexed by numeric code. Each call to
 * createSprites creates new instances, so callers that need shared handlers must keep the returned
 * array. The table has 127 slots, so valid codes run from 0 to 126; the 24 codes assigned here get
 * a handler and every other slot stays null.
 */
package app.sprite;

import app.net.Dispatcher;

import app.net.dispatch.GameStateDispatcher;
import app.net.dispatch.HighScoresDispatcher;
import app.net.dispatch.PauseDispatcher;
import app.net.dispatch.ProfileDispatcher;
import app.net.dispatch.ScoreAwardDispatcher;
import app.net.dispatch.ServerMessageDispatcher;
import app.net.dispatch.StatsDispatcher;
import app.net.dispatch.TeamMemberStateDispatcher;

import app.dispatch.BodyHandler;
import app.dispatch.CellHandler;
import app.dispatch.ChromosomeHandler;
import app.dispatch.DnaStateDispatcher;
import app.dispatch.GeneHandler;
import app.dispatch.LimbHandler;
import app.dispatch.OrganHandler;
import app.dispatch.ProteinHandler;
import app.dispatch.TissueHandler;
import app.dispatch.TraitHandler;

import app.tracking2.LogbookHandler;
import app.tracking2.PayloadHandler;

import net.dortara.ConsumeEquipHandler;
import net.dortara.ServerMessageHandler;

import auth.LoginGuard;

import game.sync.EntitySyncHandler;

public class SpriteRegistry {
    /**
     * Assignment order does not matter, since each code writes its own slot; no code is assigned
     * twice here, and assigning a code again would replace the earlier handler.
     */
    public static Dispatcher<?>[] createSprites() {
        // Java cannot create an array of a parameterized type directly, so a raw Dispatcher array
        // is allocated and returned as Dispatcher<?>[].
        Dispatcher[] sprites = new Dispatcher[127];
        sprites[102] = new ProfileDispatcher();
        sprites[0] = new LoginGuard();
        sprites[4] = new EntitySyncHandler();
        sprites[100] = new ServerMessageDispatcher();
        sprites[2] = new GameStateDispatcher();
        sprites[101] = new PauseDispatcher();
        sprites[3] = new StatsDispatcher();
        sprites[8] = new PayloadHandler();
        sprites[7] = new BodyHandler();
        sprites[9] = new DnaStateDispatcher();
        sprites[10] = new LimbHandler();
        sprites[17] = new TissueHandler();
        sprites[11] = new ProteinHandler();
        sprites[12] = new GeneHandler();
        sprites[13] = new ChromosomeHandler();
        sprites[14] = new TraitHandler();
        sprites[5] = new CellHandler();
        sprites[6] = new TeamMemberStateDispatcher();
        sprites[15] = new LogbookHandler();
        sprites[19] = new ServerMessageHandler();
        sprites[22] = new ConsumeEquipHandler();
        sprites[20] = new OrganHandler();
        sprites[32] = new HighScoresDispatcher();
        sprites[34] = new ScoreAwardDispatcher();
        return sprites;
    }
}
