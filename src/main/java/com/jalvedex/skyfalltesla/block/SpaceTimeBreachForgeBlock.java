package com.jalvedex.skyfalltesla.block;

/**
 * Inner ring block of a space-time breach. It shares the infuser's block entity type and behaves
 * as the infuser does: it notifies nearby controllers, forwards to the controller and shows the
 * build guide.
 */
public class SpaceTimeBreachForgeBlock extends SpaceTimeBreachInfuserBlock {
    public SpaceTimeBreachForgeBlock(Properties props) {
        super(props);
    }
}
