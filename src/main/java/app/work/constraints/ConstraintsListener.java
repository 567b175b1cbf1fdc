/*
 * Receives the work specs whose constraints became satisfied or unsatisfied.
 */
package app.work.constraints;

import java.util.ArrayList;
import java.util.List;

public interface ConstraintsListener {

    void onConstraintsMet(List workSpecs);

    void onConstraintsNotMet(ArrayList workSpecs);
}
