/*
 * Callback contract with three hooks: reset, addWidget taking one ConstraintWidget at a time, and
 * layoutContainer taking a whole ConstraintWidgetContainer.
 */
package constraint;

import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

public interface WidgetListener {

    void reset();

    void addWidget(ConstraintWidget widget);

    void layoutContainer(ConstraintWidgetContainer container);

}
