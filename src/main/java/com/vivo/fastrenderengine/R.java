package com.vivo.fastrenderengine;

public final class R {

  private R() {
  }
}
