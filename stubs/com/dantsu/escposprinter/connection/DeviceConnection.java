/*
 * Stand-in for the ESC/POS printer library's connection type (com.dantsu.escposprinter), which no
 * registry here serves: a printer that bytes can be sent to.
 */
package com.dantsu.escposprinter.connection;

import java.io.IOException;

public abstract class DeviceConnection {
    public abstract void connect() throws IOException;

    public abstract void write(byte[] bytes) throws IOException;

    public abstract void disconnect();
}
