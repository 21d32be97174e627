/*
 * A callback that takes one ActionEvent and acts on it.
 */
package com.tormevex.base;

public interface ActionListener {
    void handle(ActionEvent event);
}
