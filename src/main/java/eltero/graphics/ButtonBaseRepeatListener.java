/*
 * Connects a button's auto-repeat timer to the button: each tick calls fireAction, which sends an
 * ActionEvent with the current command through processEvent, so a disabled button drops the
 * repeats.
 */
package eltero.graphics;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonBaseRepeatListener
    implements ActionListener
{
    final ButtonBase button;

    /**
     * ButtonBaseRepeatListener
     *
     * @param button ButtonBase
     */
    ButtonBaseRepeatListener(final ButtonBase button)
    {
        this.button = button;
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        button.fireAction();
    }
}
