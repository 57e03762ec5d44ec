package com.quarinor.aircleaner.models.equipment.beans;

/**
 * One environment news entry of an EnvNewsListResponse; nothing reads its fields.
 */
public class EnvNewsInfo {
}
