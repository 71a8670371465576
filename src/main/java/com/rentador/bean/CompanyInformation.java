package com.rentador.bean;

/**
 * 企业简介，APPApplication中列表的元素类型。
 */
public class CompanyInformation {
}
