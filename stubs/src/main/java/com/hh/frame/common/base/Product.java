package com.hh.frame.common.base;

/**
 * Stand-in for the maker's Product (com.hh.frame, not available): the class ConfigUtil.getProduct
 * instantiates from PRODUCT_CLASS_DEFAULT.
 */
public class Product {
}
