#!/usr/bin/perl
# Rewrites a copy of a library's res/ folder so that Debian's aapt (v1, framework API 29) accepts it.
# Rules: (a) drop -v30 and later folders; (b) inline <macro>s and drop them; (c) <id name=x/> becomes
# <item type="id">; (d) android:lStar becomes a private attr, its uses are dropped; (e) no format= on
# android: attrs inside a styleable; (f) "@id/ becomes "@+id/ in layout, menu, xml and anim files;
# (g) percent dimens become <item type="dimen">.
use strict; use warnings; use File::Find; use File::Path qw(rmtree);
my $root = shift or die "usage: $0 resdir\n";
opendir(my $dh, $root) or die "$root: $!";
for my $d (readdir $dh) {
  rmtree("$root/$d") if $d =~ /-v(\d+)(?:$|-)/ && $1 >= 30;            # (a)
}
closedir $dh;
my @files;
find(sub { push @files, $File::Find::name if -f && /\.xml$/ }, $root);
my %macro;
for my $f (@files) {
  next unless $f =~ m{/values[^/]*/};
  my $t = slurp($f);
  while ($t =~ m{<macro\s+name="([^"]+)"\s*>(.*?)</macro>}gs) { $macro{$1} = $2; }
}
for my $f (@files) {
  my $t = slurp($f); my $o = $t;
  $t =~ s{\s*<macro\s+name="[^"]+"\s*>.*?</macro>}{}gs;                   # (b)
  for (1 .. 5) { last unless $t =~ s{\@macro/([\w.]+)}{exists $macro{$1} ? $macro{$1} : "\@macro/$1"}ge; }
  $t =~ s{<id\s+name="([^"]+)"\s*/>}{<item name="$1" type="id"/>}g;         # (c)
  $t =~ s{<attr\s+name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;   # (d)
  $t =~ s{\s+android:lStar="[^"]*"}{}g;
  $t =~ s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;   # (e)
  $t =~ s{(<attr\s+name="android:[^"]+")\s+format="[^"]*"}{$1}g;
  $t =~ s{"\@id/}{"\@+id/}g if $f =~ m{/(layout|menu|xml|anim)[^/]*/};   # (f)
  $t =~ s{<dimen\s+name="([^"]+)"\s*>([\d.]+%)</dimen>}{<item name="$1" type="dimen">$2</item>}g;   # (g)
  if ($t ne $o) { open(my $fh, '>', $f) or die "$f: $!"; print $fh $t; close $fh; }
}
sub slurp { my $f = shift; local $/; open(my $fh, '<', $f) or die "$f: $!"; my $t = <$fh>; close $fh; return $t; }
