package com.telvebex.commonlib.model;

public class DoActionThenRest {

}
