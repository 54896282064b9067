package com.telrotro.korean.dto;

/**
 * Base of the Gson reply beans of the square and teacher APIs.
 */
public class DTOBase {
}
