/*
 * A Screen that also exposes the Stage it draws with.
 */
package app.join;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.Screen;

public interface StageProvider extends Screen {

    Stage getStage();

}
