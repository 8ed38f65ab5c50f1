package com.velvedex.ncoweb.nova;

import java.util.EventListener;

/**
 * Told of the children inserted, removed or changed in a Nova.
 */
public interface NovaChangeListener extends EventListener
{
    /**
     * One method per kind of change: a child inserted, removed or changed.
     */
    public void novaInsertUpdate( NovaChangeEvent evt );

    public void novaRemoveUpdate( NovaChangeEvent evt );

    public void novaChangeUpdate( NovaChangeEvent evt );
}
