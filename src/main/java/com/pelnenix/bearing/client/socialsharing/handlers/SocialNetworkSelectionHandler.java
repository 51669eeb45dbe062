package com.pelnenix.bearing.client.socialsharing.handlers;

import java.util.ArrayList;
import java.util.List;

/**
 * The networks chosen for a post, by name, in the order they were added.
 */
public class SocialNetworkSelectionHandler {

    private final List<String> networks = new ArrayList<>();

    public void addNetwork(String network) {
        if (!networks.contains(network)) {
            networks.add(network);
        }
    }

    public List<String> getNetworks() {
        return new ArrayList<>(networks);
    }
}
