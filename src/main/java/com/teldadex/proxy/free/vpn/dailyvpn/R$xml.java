/*
 * Declares eight named int constants, 2132017152 through 2132017159 (0x7F140000 to 0x7F140007),
 * one per field in character-code order of the names. Like R$string, they are inlined compile-time
 * constants, and their range does not overlap R$string's.
 */
package com.teldadex.proxy.free.vpn.dailyvpn;

public final class R$xml {
  private R$xml() {}

  public static final int gma_ad_services_config = 2132017152;

  public static final int image_share_filepaths = 2132017153;

  public static final int m3_button_group_child_size_change = 2132017154;

  public static final int m3_split_button_inner_corner_size_state_list = 2132017155;

  public static final int m3expressive_button_shape_state_list = 2132017156;

  public static final int m3expressive_connected_buttons_inner_corner_size_state_list = 2132017157;

  public static final int network_security_config = 2132017158;

  public static final int provider_paths = 2132017159;
}
