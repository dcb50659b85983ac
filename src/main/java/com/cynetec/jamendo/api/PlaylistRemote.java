package com.cynetec.jamendo.api;

import java.io.Serializable;

/**
 * A playlist kept on a server. No server here offers one, so it carries nothing yet.
 */
public class PlaylistRemote implements Serializable {
    private static final long serialVersionUID = 1L;
}
