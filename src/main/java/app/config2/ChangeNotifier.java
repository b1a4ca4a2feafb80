/*
 * Makes Observable.setChanged public so other classes can mark a change.
 */
package app.config2;

import java.util.Observable;

public class ChangeNotifier extends Observable {
    @Override
    public void setChanged() {
        super.setChanged();
    }
}
