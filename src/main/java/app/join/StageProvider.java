package app.join;

import k1.Stage;
import x0.Screen;

/**
 * A screen that exposes the stage it renders.
 */
public interface StageProvider extends Screen {

    Stage getStage();

}
