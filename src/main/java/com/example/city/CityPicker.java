package com.example.city;

/**
 * The city picker of the dorm-shop application; SnackApply only holds a field of it.
 */
public class CityPicker {
}
