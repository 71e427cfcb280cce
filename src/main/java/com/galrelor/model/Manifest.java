package com.galrelor.model;

/**
 *
 * @Description Manifest信息
 *
 */
public class Manifest {
}
