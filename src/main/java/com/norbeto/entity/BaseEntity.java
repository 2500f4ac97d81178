/*
 * Empty common supertype that ExpertListEntity, HospitalEntity and Record extend.
 */
package com.norbeto.entity;

public class BaseEntity {
}
