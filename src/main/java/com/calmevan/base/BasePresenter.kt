package com.calmevan.base

/**
 * The class is [BasePresenter]. define same code of All presenter
 */
interface BasePresenter {}
