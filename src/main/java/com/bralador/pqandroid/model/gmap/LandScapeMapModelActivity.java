package com.bralador.pqandroid.model.gmap;

/**
 * MapModelActivity for horizontal forms; the manifest fixes its orientation to landscape.
 */
public class LandScapeMapModelActivity extends MapModelActivity {
}
